/*
 * Models one node of a category tree and renders that tree for web pages. Every instance reads and
 * walks the shared static TypesCache, a Hashtable whose keys are type IDs as Strings and whose
 * values are Type objects. The ID constructor copies fields from that cache, or asks TypeManager
 * to fill them when the ID is not cached. Writes go through a TypeManager created per call in the
 * tm field, and AlterOrder and moveto reload the cache after the manager reports success. The
 * recursive helpers follow _TypeParentID links through the cache to build option lists, backslash
 * paths and ancestry checks.
 */
package net.lanvabex.campus.res;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.util.ParamUtils;

/**
* 分类类的实现
*/

public class Type {
     public static Hashtable TypesCache=TypeManager.getTypesCache();//类型列表缓存
     public int _TypeID=0;
     public int _TypeParentID=0;
     public  String _Title="";
     public  String _Description="";
     public  int _PublishMark=1;
     public  int _PassMark=1;
     public  int _LinkMark=0;
     public  String _ModUrl="";
     public  int _PermitLevel=1;  //发布信息的权限等级
     public  int _ShowOrder=0;  //排序编号
     public  int _SystemMark=0;
     public Type(int TypeID) {
          _TypeID=TypeID;
          load();
     }//构造函数
     public Type() {

     }
     /**
      * Holds a TypeManager only for one operation; each method creates a fresh one and clears the
      * field afterward.
      */
     TypeManager tm=null;
     public void AlterOrder(int TypeID,boolean up){
         tm=new TypeManager();
         // The cache is reloaded only when the manager reports that the order changed.
         if(tm.AlterOrder(TypeID,up))
            refreshTypesCache();
         tm=null;
     }
     public boolean create(){         //新增一个类型
         tm=new TypeManager();
         boolean tp=tm.create(this);
         tm=null;
         return tp;
     }
     public void delete(int TypeID,ServletContext application) {        //删除一个类型
         tm=new TypeManager();
         tm.delete(TypeID,application);
         tm=null;
     }
     public static int getDefaultMsgID(int TypeID){
         return TypeManager.getDefaultMsgID(TypeID);
     }
     private void load() {
          // Keys are String forms of the ID, so the lookup must use String.valueOf rather than the
          // int itself.
          if(TypesCache.containsKey(String.valueOf(_TypeID))){
              Type t=(Type)TypesCache.get(String.valueOf(_TypeID));
              _TypeID=t._TypeID;
              _TypeParentID=t._TypeParentID;
              _Title=t._Title;
              _Description=t._Description;
              _PublishMark=t._PublishMark;
              _PassMark=t._PassMark;
              _LinkMark=t._LinkMark;
              _ModUrl=t._ModUrl;
              _PermitLevel=t._PermitLevel;
              _ShowOrder=t._ShowOrder;
              _SystemMark=t._SystemMark;
          }else{
              tm =new TypeManager();
              tm.getInfor(this);
              tm=null;
          }
     }
     /**
      * Lists the subtree under topTypeID but leaves out curTypeID and everything below it, because
      * the recursion never enters that type. Order follows the Hashtable, not _ShowOrder. Level 2
      * indents with four &nbsp;.
      */
     public String getOtherTypeList(int topTypeID,int curTypeID,int level,String Html){
         if(topTypeID==curTypeID)
             return Html;
          Enumeration enu=TypesCache.elements();

          String Str="";
          for(int i=1;i<=level;i++)
              Str+="&nbsp;&nbsp;";

          while(enu.hasMoreElements()){
              Type t=(Type)enu.nextElement();
              if(t._TypeParentID==topTypeID&&t._TypeID!=curTypeID){
                  Html+="<option value='"+t._TypeID+"'>"+Str+escapeHtml(t._Title)+"</option><br>";
                  Html=getOtherTypeList(t._TypeID,curTypeID, level + 1, Html);
              }
          }
          return Html;
     }
     public void getRequestInfor(HttpServletRequest request) {
         try{
              _TypeID=ParamUtils.getIntParameter(request,"TypeID",_TypeID);
              _TypeParentID=ParamUtils.getIntParameter(request,"TypeParentID",_TypeParentID);
              _Title=ParamUtils.getParameter(request,"Title",_Title);
              _Description=ParamUtils.getParameter(request,"Description",_Description);
              // The three mark fields fall back to fixed defaults of 1, 1 and 0 when absent, while
              // the other fields keep their current values; if an exception is thrown, fields set
              // before it stay changed.
              _PublishMark=ParamUtils.getIntParameter(request,"PublishMark",1);
              _PassMark=ParamUtils.getIntParameter(request,"PassMark",1);
              _LinkMark=ParamUtils.getIntParameter(request,"LinkMark",0);
              _ModUrl=ParamUtils.getParameter(request,"ModUrl",_ModUrl);
              _PermitLevel=ParamUtils.getIntParameter(request,"PermitLevel",_PermitLevel);
         }catch(Exception ex){
              System.err.println("getRequestInfor err:"+ex.getMessage());
         }

     }
     /**
      * Prepends titles while walking up parents until TopTypeID is reached, then adds a leading
      * backslash. Example: type 5 "A" with parent 0 and type 7 "B" with parent 5;
      * getTypeDir(0,7,"") gives "B", then "A\B", then "\A\B". An ID that is neither found nor the
      * top returns DirStr without the leading backslash.
      */
     public String getTypeDir(int TopTypeID,int TypeID,String DirStr) {
          if(TypeID==TopTypeID){
              DirStr="\\"+DirStr;
              return DirStr;
          }
          Enumeration enu=TypesCache.elements();
          while(enu.hasMoreElements()){
              Type t=(Type)enu.nextElement();
              if(t._TypeID==TypeID){
                  if(DirStr.length()>0)
                     DirStr="\\"+DirStr;
                  DirStr=t._Title+DirStr;
                  DirStr=getTypeDir(TopTypeID,t._TypeParentID,DirStr);
              }
          }
          return DirStr;
     }
     public String getTypeDir(int TypeID, String DirStr) {
        // Stops at any ID that isRoot accepts, so an uncached ID ends the walk the same way as ID
        // 0.
        if (isRoot(TypeID)) {
            DirStr = "\\" + DirStr;
          return DirStr;
        }
      Enumeration enu = TypesCache.elements();
      while (enu.hasMoreElements()) {
        Type t = (Type) enu.nextElement();
        if (t._TypeID == TypeID) {
          if (DirStr.length() > 0)
            DirStr = "\\" + DirStr;
          DirStr = t._Title + DirStr;
          DirStr = getTypeDir(t._TypeParentID, DirStr);
        }
      }
      return DirStr;
    }
     public  static String getTypeOptionList(int topTypeID,int curTypeID,int level,String Html){
         //创建下拉菜单
           Enumeration enu=TypesCache.elements();
           String Str="";
           // Each level adds two &nbsp;, so level 1 gives two. Each child's subtree is appended
           // right after the child, which makes the list depth-first.
           for(int i=1;i<=level;i++)Str+="&nbsp;&nbsp;";

           while(enu.hasMoreElements()){
               Type t=(Type)enu.nextElement();
               if(t._TypeParentID==topTypeID){
                   String selStr="";
                   // Only the option whose ID equals curTypeID is marked; if curTypeID is not
                   // under topTypeID, no option is selected.
                   if(t._TypeID==curTypeID)
                       selStr="selected";
                   Html+="<option value='"+t._TypeID+"' "+selStr+">"+Str+escapeHtml(t._Title)+"</option><br>";
                   Html=getTypeOptionList(t._TypeID,curTypeID,level+1,Html);
               }
          }
          return Html;
     }
     /**
      * Replaces the five HTML-special characters with entities so a title cannot break the option
      * markup; null yields an empty string.
      */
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
     private static void refreshTypesCache(){
            // Empties the current table before the field is pointed at the table that TypeManager
            // returns.
            if(TypesCache!=null)TypesCache.clear();
             TypesCache=TypeManager.getTypesCache();
     }
     public static boolean hasSubType(int TypeID){
         try{
             Enumeration enu=TypesCache.elements();
              while(enu.hasMoreElements()){
                  Type t=(Type)enu.nextElement();
                  // Returns on the first cached type whose parent is TypeID; if an exception
                  // occurs, it is printed and the method reports false.
                  if(t._TypeParentID==TypeID)
                      return true;
              }
         }catch(Exception ex){
              System.err.println("resType hasSubType err:"+ex.getMessage());
         }
         return false;
     }
     public static boolean isAInB(int A,int B){
       // Checking isRoot first means a root A is never inside B, even when A equals B. Otherwise
       // the method climbs A's parents. Example: with 7 under 5, isAInB(7,5) recurses to
       // isAInB(5,5), which is true.
       if (isRoot(A))
         return false;
       if (A == B)
         return true;
         boolean flag = false;

         if(TypesCache.containsKey(String.valueOf(A))){
             Type t = (Type)TypesCache.get(String.valueOf(A));
             flag = flag || isAInB(t._TypeParentID, B);
         }

        return flag;
     }
     // 不在缓存中的类型或编号为0的类型都视为根
     public static boolean isRoot(int TypeID){
         // ID 0 counts as root in both branches, so a cached non-zero ID is the only case that is
         // not root.
         if(TypesCache.containsKey(String.valueOf(TypeID))){
             if(TypeID==0)
                 return true;
             else
                 return false;
         }
         else
             return true;
     }

     public boolean moveto(int TypeID,int TarParentID){
         try{
             Type tt=new Type(TypeID);
             // Types with a non-zero _SystemMark cannot be moved.
             if(tt._SystemMark!=0)
                 return false;
             // Rejects a target that is the type itself or one of its descendants, because either
             // would put the type below itself.
             if(isAInB(TarParentID,TypeID))
                 return false;
             else if(isRoot(TarParentID))
                 return false;
              tm=new TypeManager();
              if(!tm.moveto(TypeID,TarParentID))
                  return false;
              // Reached only after the manager reports success, so a failed move leaves the cache
              // as it was.
              refreshTypesCache();
              tm=null;
              return true;
         }catch(Exception ex){
              System.err.println("resType moveto err:"+ex.getMessage());
              return false;
         }
     }
     public void printPageList(int TypeParentID,JspWriter out){
         tm=new TypeManager();
         tm.printPageList(TypeParentID,out);
         tm=null;
     }
     public boolean update() {
         tm=new TypeManager();
         boolean tp=tm.update(this);
         tm=null;
         return tp;
     }
}
