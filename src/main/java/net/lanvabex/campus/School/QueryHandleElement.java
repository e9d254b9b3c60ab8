/*
 * Vector of field IDs as strings, labelled with a title and a URL; add(Prop) appends the Prop's
 * _FieldID.
 */
package net.lanvabex.campus.School;

import java.util.Vector;

public class QueryHandleElement extends Vector {

    public String _TitleStr="";
    public String _Url="";

    public QueryHandleElement(String TitleStr,String Url) {
           _TitleStr=TitleStr;
           _Url=Url;
    }

    public void add(Prop myProp) {
        add(String.valueOf(myProp._FieldID));
    }
}
