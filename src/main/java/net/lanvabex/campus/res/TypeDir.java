/*
 * Builds the list of type IDs that runs from a top type, through the current type, and on down its
 * lowest-ordered descendants, and renders the part up to the current type as a breadcrumb. The
 * constructor must collect parents, reverse them, append the current ID, set the level and then
 * add descendants, in that order, because _CurrentLevel is the index of the current ID in _Dir.
 * All lookups go through Type and its shared TypesCache.
 */
package net.lanvabex.campus.res;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

/**
 * 类别树类
 */

public class TypeDir {
     /**
      * Index 0 holds the top ID, followed by ancestors, the current type at _CurrentLevel, and
      * then descendants.
      */
     public Vector _Dir=new Vector();          //父目录堆栈
     public int _CurrentLevel=1;

     public TypeDir(int TopTypID,int CurrentTypID) {
          addUpDir(TopTypID,CurrentTypID);
          java.util.Collections.reverse(_Dir);
          // An empty list means the upward walk found no valid type, so the top ID becomes
          // current. Example: top 0 and current 7, whose parent is 5 and whose grandparent is 0,
          // collects [5,0], reverses it to [0,5], and appends 7 at index 2.
          if(_Dir.size()==0) CurrentTypID=TopTypID;
          _Dir.add(new Integer(CurrentTypID));
          setCurrentTypeID(CurrentTypID);
          addDownDir(CurrentTypID);
     }
     public TypeDir(int CurrentTypID){
         this(0,CurrentTypID);
     }

     public TypeDir() {
          this(0,0);
     }

     public int getCurrentTypeID() {
          try{
              return ((Integer)_Dir.get(_CurrentLevel)).intValue();
          }catch(Exception ex){
              return 0;
          }
     }
     public String getPath(String aCss){
         return getPath("chenmingyu"," >> ",aCss);
     }
     public String getPath(String ProgPath,String Separator,String aCss){
         String path="";
         String s1="";
         String s2="";

         try{
               if(_Dir.size()>1){
                  // Starts at index 1 so the top entry is skipped. Entries whose loaded ID is 0 or
                  // below add nothing.
                  for(int i=1;i<=_CurrentLevel;i++){
                      Type t=new Type(getTypeID(i));
                      if (t._TypeID > 0) {
                        // An empty ProgPath leaves s1 and s2 empty, so titles appear as plain
                        // text. The marker value passed by the one-argument overload links each
                        // entry to its own _ModUrl, and any other value links to ProgPath.
                        if(ProgPath.length()>0){
                            if(ProgPath.equals("chenmingyu")){
                                s1="<a href=\""+escapeHtml(t._ModUrl)+"?TypeID="+t._TypeID+"\" class="+aCss+">";
                                s2="</a>";
                            }else{
                                s1="<a href=\""+ProgPath+"?TypeID="+t._TypeID+"\" class="+aCss+">";
                                s2="</a>";
                            }
                        }
                        if(path.length()>0)
                            path+=Separator;
                        path+=(s1+escapeHtml(t._Title)+s2);
                      }
                  }
              }
         }catch(Exception ex){
              System.err.println("getPath err:"+ex.getMessage());
         }

         return path;
     }
     private static String escapeHtml(String s){
         if(s==null)
             return "";
         StringBuffer sb=new StringBuffer(s.length());
         for(int i=0;i<s.length();i++){
             char c=s.charAt(i);
             switch(c){
                 case '<': sb.append("&lt;"); break;
                 case '>': sb.append("&gt;"); break;
                 case '&': sb.append("&amp;"); break;
                 case '"': sb.append("&quot;"); break;
                 case '\'': sb.append("&#39;"); break;
                 default: sb.append(c);
             }
         }
         return sb.toString();
     }
     public int getTypeID(int Level) {
          try{
              return ((Integer)_Dir.get(Level)).intValue();
          }catch(Exception ex){
              return 0;
          }
     }


     public void setCurrentTypeID(int TypeID) {
         // indexOf gives -1 for an ID not in the list; getCurrentTypeID then fails on get(-1) and
         // returns 0.
         _CurrentLevel=_Dir.indexOf(new Integer(TypeID));
     }

     // 沿排序最靠前的子类型逐级向下加入目录
     private void addDownDir(int CurrentTypID) {
          try{
              Type tt=new Type();
              Enumeration enu=Type.TypesCache.elements();
              int minOdr=0;
              int subTypeID=0;
              boolean isAfterfirst=false;

              while(enu.hasMoreElements()){
                  tt=(Type)enu.nextElement();
                  if(tt._TypeParentID==CurrentTypID){
                      // Keeps the child with the lowest _ShowOrder; on a tie, the strict
                      // comparison keeps the one enumerated first.
                      if(!isAfterfirst||(isAfterfirst&&minOdr>tt._ShowOrder)){
                          minOdr=tt._ShowOrder;
                          subTypeID=tt._TypeID;
                      }
                      isAfterfirst=true;
                  }
              }
              // Recursion stops at a type with no children, because subTypeID then stays 0.
              if(subTypeID>0){
                  _Dir.add(new Integer(subTypeID));
                  addDownDir(subTypeID);
              }
          }catch (Exception ex) {
               System.err.println("getDownDir err:" + ex.getMessage());
          }
     }
     private void addUpDir(int TopTypeID,int CurrentTypID) {
           try{
              Type t=new Type(CurrentTypID);
              // A lookup that finds no type clears the whole list, including ancestors already
              // added, which the constructor then treats as having no valid path.
              if (t._TypeID>0) {
                 _Dir.add(new Integer(t._TypeParentID));
                 if (t._TypeParentID!=TopTypeID)
                    addUpDir(TopTypeID,t._TypeParentID);
              }else
                 _Dir.clear();
           }catch(Exception ex){
              System.err.println("getUpDir err:"+ex.getMessage());
           }
     }
     public int size() {
          return _Dir.size();
     }
}
