/*
 * Vector of field ID strings tied to one Prop's ID and a URL; add(Prop) appends each Prop's
 * _FieldID as text.
 */
package net.lanvabex.campus.School;

import java.util.Vector;

public class QueryResultElement extends Vector {

    public String _PropID;
    public String _Url;

    public QueryResultElement(Prop myProp,String Url) {
           _PropID=String.valueOf(myProp._FieldID);
           _Url=Url;
    }

    public void add(Prop myProp) {
        add(String.valueOf(myProp._FieldID));
    }
}
