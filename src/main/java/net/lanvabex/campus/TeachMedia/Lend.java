/*
 * Records the lending of teaching media items and keeps each item's stock count,
 * act_teachmedia.Remain, in step with its rows in act_teachmedia_lend. The public fields are
 * filled either from a submitted form by getRequestInfor or from the database by the Lend(int)
 * constructor. Create, Update and Delete then write the lend row and move Remain by the amount
 * still outstanding. getCreateHtml and getUpdateHtml print forms whose input names match the
 * parameters getRequestInfor reads. All database methods share the connection, statement and
 * result-set fields, which closeAll releases and nulls in each finally block.
 */
package net.lanvabex.campus.TeachMedia;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.Html;
import net.lanvabex.campus.util.IndexCode;
import net.lanvabex.campus.util.ParamUtils;

public class Lend {
   
   /**
    * Key of the lend row; 0 means nothing was loaded. Create does not read it, since its insert
    * leaves the key to the database, and it is not set afterwards.
    */
   public int    _LendID = 0;
   public int    _TeachMediaID = 0;
   public String _Lender = "";
   /**
    * Together with _ReturnAmount this gives the outstanding amount, _LendAmount - _ReturnAmount,
    * which Update and Delete apply to Remain.
    */
   public int    _LendAmount= 0;
   public int    _UsingType = 0;
   /**
    * Set to the current date in yyyy-MM-dd form when the object is built, so a new create form
    * shows today's date.
    */
   public String _LendDate = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date());
   public int    _ReturnAmount = 0;
   public String _ReturnDate = "";
   public String _Note = "";   
   
   /**
    * These handles belong to whichever database call is running, so that closeAll in a finally
    * block can release what was opened before an exception.
    */
   private Connection connection = null;
   private PreparedStatement statement = null;
   private ResultSet resultSet = null;
   private String sql = null;

   /**
    * When no row has this LendID, the fields keep their defaults and _LendID stays 0.
    */
   public Lend(int LendID){
      loadInfor(LendID);
   }
   
   public Lend(){
      
   }
   
   /**
    * Inserts the row from the fields and then lowers the item's stock. Returns true after both
    * statements run, and false after logging any SQLException.
    */
   public boolean Create(){
      try{
         connection = DbConnectionManager.getConnection();
         sql = "insert into act_teachmedia_lend (TeachMediaID,Lender,LendAmount,UsingType,LendDate,ReturnAmount,ReturnDate,Note) values(?,?,?,?,?,?,?,?)";
         statement = connection.prepareStatement(sql);
         statement.setInt(1,_TeachMediaID);
         statement.setString(2,_Lender);
         statement.setInt(3,_LendAmount);
         statement.setInt(4,_UsingType);
         statement.setString(5,_LendDate);
         statement.setInt(6,_ReturnAmount);
         statement.setString(7,_ReturnDate);
         statement.setString(8,_Note);
         statement.executeUpdate(); 
         statement.close();

         // Subtracts the whole _LendAmount. For example, Remain 10 and LendAmount 3 leave 7. The
         // create form fixes ReturnAmount at 0, so this equals the outstanding amount for rows
         // made through it.
         statement = connection.prepareStatement("update act_teachmedia set Remain=Remain-"+_LendAmount+" where TeachMediaID="+_TeachMediaID);
         statement.executeUpdate(); 
         statement.close();
         connection.close(); 
         return true;
      }
      catch(SQLException ex){
         System.err.println("Lend Create err:"+ex.getMessage());
         return false;
      } 
      finally{ closeAll(); }
   }   
   
   /**
    * Removes the lend row and gives its outstanding amount back to act_teachmedia.Remain.
    */
   public void Delete(int LendID){
      try{
         connection = DbConnectionManager.getConnection();
         // Must run before the delete, because both subqueries read the lend row. For a row with
         // LendAmount 5 and ReturnAmount 2, Remain rises by 3. If the LendID has no row, the where
         // clause compares against NULL and updates nothing.
         sql = "update act_teachmedia set Remain=Remain+(select LendAmount-ReturnAmount from act_teachmedia_lend where LendID=?) where TeachMediaID=(select TeachMediaID from act_teachmedia_lend where LendID=?)";
         statement = connection.prepareStatement(sql);
         statement.setInt(1,LendID);
         statement.setInt(2,LendID);
         statement.executeUpdate();
         statement.close();
         // Runs second, once the stock has been credited from this row's values.
         sql = "delete from act_teachmedia_lend where LendID=?";
         statement = connection.prepareStatement(sql);
         statement.setInt(1,LendID);
         statement.executeUpdate();   
         statement.close();
         connection.close();        
      }
      catch(SQLException ex){
         System.err.println("Lend Delete err:"+ex.getMessage());
      } 
      finally{ closeAll(); }
   }   
   
   /**
    * Rewrites the lend row from the fields and sets the item's Remain so that only the change in
    * outstanding amount is applied. Needs _LendID set; returns false when it has no row.
    */
   public boolean Update(){
      try{
         connection = DbConnectionManager.getConnection();
         // Values read before the row is overwritten. If the select finds no row they stay 0, and
         // the later update then returns false before the stock is touched.
         int oldRemain = 0;        
         int oldLendAmount = 0;
         int oldReturnAmount = 0;
         int oldTeachMediaID = 0;
    
         // Has to come before the update below, which replaces LendAmount, ReturnAmount and
         // TeachMediaID and would otherwise lose the old outstanding amount.
         sql = "select a.Remain,b.LendAmount,b.ReturnAmount,b.TeachMediaID from act_teachmedia as a,act_teachmedia_lend as b where a.TeachMediaID=b.TeachMediaID and b.LendID=?";
         statement = connection.prepareStatement(sql);
         statement.setInt(1,_LendID);
         resultSet = statement.executeQuery();
         if(resultSet.next()){
            oldRemain = resultSet.getInt(1);
            oldLendAmount = resultSet.getInt(2);
            oldReturnAmount = resultSet.getInt(3);
            oldTeachMediaID = resultSet.getInt(4);
         }
         resultSet.close();
         statement.close();
          
         sql = "update act_teachmedia_lend set TeachMediaID=?,Lender=?,LendAmount=?,UsingType=?,LendDate=?,ReturnAmount=?,ReturnDate=?,Note=? where LendID=?";
         statement = connection.prepareStatement(sql);
         statement.setInt(1,_TeachMediaID);
         statement.setString(2,_Lender);
         statement.setInt(3,_LendAmount);
         statement.setInt(4,_UsingType);
         statement.setString(5,_LendDate);
         statement.setInt(6,_ReturnAmount);
         statement.setString(7,_ReturnDate);
         statement.setString(8,_Note);
         statement.setInt(9,_LendID);
         // No row to update (the lend was deleted meanwhile): the stock is left as it is.
         if(statement.executeUpdate()==0)return false;

         // give back the previously outstanding amount to the old item, then take off the new
         // outstanding amount from the current item
         statement.close();
         // The old item first gets back its old outstanding amount, then the current item loses
         // the new one. Example: lent 5 and returned 1 on item A, now lent 6 and returned 2 on
         // item B, gives A +4 and B -4. When the item is unchanged the two steps add up to the
         // difference.
         statement = connection.prepareStatement("update act_teachmedia set Remain=Remain+? where TeachMediaID=?");
         statement.setInt(1,oldLendAmount-oldReturnAmount);
         statement.setInt(2,oldTeachMediaID);
         statement.executeUpdate();
         statement.close();
         statement = connection.prepareStatement("update act_teachmedia set Remain=Remain-? where TeachMediaID=?");
         statement.setInt(1,_LendAmount-_ReturnAmount);
         statement.setInt(2,_TeachMediaID);
         statement.executeUpdate();  
         
         statement.close();
         connection.close(); 
         return true;
      }
      catch(SQLException ex){  System.err.println("Lend Update err:"+ex.getMessage());
         return false;
      } 
      finally{ closeAll(); }
   }
   
   /**
    * Prints the create form. Its field names feed getRequestInfor, and Create then uses the
    * result.
    */
   public void getCreateHtml(JspWriter out){
      try{
         // Loads the item named by _TeachMediaID to show its name and to prefill the amount with
         // its current stock.
         TeachMedia media = new TeachMedia(_TeachMediaID);
         Html myHtml = new Html();
         out.println( "<table width=100% border=0 cellspacing=2 cellpadding=0 class=f90>" );
         out.println( "<tr>" );
         out.println( "<td width=80 align=right>物品名称</td>" );
         out.println( "<td>"+escapeHtml(String.valueOf(media._Name))+"</td>" );                     
         out.println( "</tr>" );
         out.println( "<tr>" );
         out.println( "<td width=80 align=right>领用人或单位</td>" );
         out.println( "<td><input type=text name=Lender class=input1 value=\""+escapeHtml(_Lender)+"\"></td>" );
         out.println( "</tr>" );        
         out.println( "<tr>" );
         out.println( "<td width=80 align=right>领取数量</td>" );
         // Starts with all remaining stock as the lend amount, so lending everything needs no
         // edit.
         out.println( "<td><input type=text name=LendAmount class=input1 value=\""+media._Remain+"\"></td>" );
         out.println( "</tr>" ); 
         out.println( "<tr>" );
         out.println( "<td width=80 align=right>使用方式</td>" );
         IndexCode myIdx = new IndexCode();
         // Builds a select named UsingType from the code list the string names, with _UsingType
         // preselected.
         out.println("<td>"+myHtml.getIndexHtml("UsingType",String.valueOf(_UsingType),myIdx.getIndexCodes("财产使用方式"),"class=selectOff size=10")+"</td>");
         out.println( "</tr>" );           
         out.println( "<tr>" );
         out.println( "<td width=80 align=right>领用日期</td>" );
         out.println("<td>"+myHtml.getDateHtml("LendDate",_LendDate,"class=selectOff size=10")+"</td>");
         out.println( "</tr>" ); 
         out.println( "<tr>" );
         out.println( "<td width=80 align=right>退还数量</td>" );
         // Fixed at 0 and read-only, so a newly created lend is fully outstanding.
         out.println( "<td><input type=text name=ReturnAmount class=input1 value=0 readonly></td>" );
         out.println( "</tr>" );           
         out.println( "<tr>" );
         out.println( "<td width=80 align=right>退还日期</td>" );
         out.println( "<td><input type=text name=ReturnDate class=input1 value='"+escapeHtml(_ReturnDate)+"' readonly></td>" );
         out.println( "</tr>" );          
         out.println( "<td width=80 align=right>备注</td>" );        
         // The note area always starts empty here, whatever _Note holds.
         out.println( "<td><textarea type=text name=Note class=input1 Style=\"width:100%\" rows=5>"+"</textarea></td>" );
         out.println( "</tr>" );      
         
         // Carries the item key to the next request. There is no LendID field, so getRequestInfor
         // reads LendID as 0.
         out.println( "<input type=hidden name=TeachMediaID value="+_TeachMediaID+">" );
         out.println( "</table>" );      
      }
      catch(IOException ex){
         System.err.println("TeachMedia Lend getCreateHtml err:"+ex.getMessage());
      }      
   }
   
   /**
    * Fills every field from the matching row. Closing in the try and again through closeAll in
    * finally covers both the normal path and the exception path.
    */
   private void loadInfor(int LendID){
      try{
         connection = DbConnectionManager.getConnection();
         sql = "select * from act_teachmedia_lend where LendID=?";
         statement = connection.prepareStatement(sql);
         statement.setInt(1,LendID);
         resultSet = statement.executeQuery();
         if(resultSet.next()){
            _LendID	  = LendID;
            _TeachMediaID = resultSet.getInt("TeachMediaID");
            _Lender	  = resultSet.getString("Lender");
            _LendAmount   = resultSet.getInt("LendAmount");
            _UsingType    = resultSet.getInt("UsingType");
            _LendDate     = resultSet.getString("LendDate");
            _ReturnAmount = resultSet.getInt("ReturnAmount");
            _ReturnDate   = resultSet.getString("ReturnDate");
            _Note 	  = resultSet.getString("Note");
         }
         resultSet.close(); 
         statement.close();
         connection.close();
      }
      catch(SQLException ex){
         System.err.println("Lend getInfor err:"+ex.getMessage());
      }  
      finally{
         closeAll();
         sql = null;        
         resultSet = null;  
         statement = null;  
         connection = null; 
      }
   }

   /**
    * Passes all three handles to the connection manager and then nulls them, so the next database
    * call starts from a clean state.
    */
   private void closeAll(){
      DbConnectionManager.close(resultSet, statement, connection);
      resultSet = null;
      statement = null;
      connection = null;
   }

   public void getRequestInfor(HttpServletRequest request){
      try{
         // Defaults to 0 rather than the current value, so a request without LendID clears any
         // loaded key.
         _LendID 	 = ParamUtils.getIntParameter(request,"LendID",0);         
         // Each other field defaults to its current value, so a missing parameter keeps what the
         // constructor or loadInfor set.
         _TeachMediaID	 = ParamUtils.getIntParameter(request,"TeachMediaID",_TeachMediaID);
         _Lender	 = ParamUtils.getParameter(request,"Lender",_Lender);
         _LendAmount     = ParamUtils.getIntParameter(request,"LendAmount",_LendAmount);
         _UsingType      = ParamUtils.getIntParameter(request,"UsingType",_UsingType);
         _LendDate       = ParamUtils.getDateParameter(request,"LendDate",_LendDate);
         _ReturnAmount   = ParamUtils.getIntParameter(request,"ReturnAmount",_ReturnAmount);
         _ReturnDate     = ParamUtils.getDateParameter(request,"ReturnDate",_ReturnDate);
         _Note 	         = ParamUtils.getParameter(request,"Note",_Note);
      }
      catch(Exception ex){
         System.err.println("getRequestInfor err:"+ex.getMessage());
      }      
   }

   /**
    * Prints the edit form for a loaded lend, showing its stored amounts, dates and note.
    */
   public void getUpdateHtml(JspWriter out){
      try{
         TeachMedia media = new TeachMedia(_TeachMediaID);
         Html myHtml = new Html();
         out.println( "<table width=100% border=0 cellspacing=2 cellpadding=0 class=f90>" );
         out.println( "<tr>" );
         out.println( "<td width=80 align=right>物品名称</td>" );
         out.println( "<td>"+escapeHtml(String.valueOf(media._Name))+"</td>" );                     
         out.println( "</tr>" );
         out.println( "<tr>" );
         out.println( "<td width=80 align=right>领用人或单位</td>" );
         out.println( "<td><input type=text name=Lender class=input1 value=\""+escapeHtml(_Lender)+"\"></td>" );
         out.println( "</tr>" );        
         out.println( "<tr>" );
         out.println( "<td width=80 align=right>领取数量</td>" );
         // Shows the stored lend amount, not the item's stock as the create form does.
         out.println( "<td><input type=text name=LendAmount class=input1 value=\""+_LendAmount+"\"></td>" );
         out.println( "</tr>" ); 
         out.println( "<tr>" );
         out.println( "<td width=80 align=right>使用方式</td>" );
         IndexCode myIdx = new IndexCode();
         out.println("<td>"+myHtml.getIndexHtml("UsingType",String.valueOf(_UsingType),myIdx.getIndexCodes("财产使用方式"),"class=selectOff size=10")+"</td>");
         out.println( "</tr>" );           
         out.println( "<tr>" );
         out.println( "<td width=80 align=right>领用日期</td>" );
         out.println("<td>"+myHtml.getDateHtml("LendDate",_LendDate,"class=selectOff size=10")+"</td>");
         out.println( "</tr>" ); 
         out.println( "<tr>" );
         out.println( "<td width=80 align=right>退还数量</td>" );
         // Editable here, unlike on the create form, so a return is recorded by raising this and
         // letting Update credit the stock.
         out.println( "<td><input type=text name=ReturnAmount class=input1 value=\""+_ReturnAmount+"\"></td>" );
         out.println( "</tr>" );           
         out.println( "<tr>" );
         out.println( "<td width=80 align=right>退还日期</td>" );
         // A date picker instead of the plain read-only text box on the create form.
         out.println("<td>"+myHtml.getDateHtml("ReturnDate",_ReturnDate,"class=selectOff size=10")+"</td>");
         out.println( "</tr>" );          
         out.println( "<td width=80 align=right>备注</td>" );        
         out.println( "<td><textarea type=text name=Note class=input1 Style=\"width:100%\" rows=5>"+escapeHtml(_Note)+"</textarea></td>" );
         out.println( "</tr>" );      
         
         out.println( "<input type=hidden name=TeachMediaID value="+_TeachMediaID+">" );
         // Carries the key back so that getRequestInfor sets _LendID for Update.
         out.println( "<input type=hidden name=LendID value="+_LendID+">" );
         out.println( "</table>" );      
      }
      catch(IOException ex){
         System.err.println("TeachMedia Lend getUpdateHtml err:"+ex.getMessage());
      }      
   }  

   /**
    * Escapes the five HTML-special characters, so the result fits element text and both single-
    * and double-quoted attributes; "a<b" becomes "a&lt;b".
    */
   private static String escapeHtml(String s){
      // String.valueOf turns null into the text "null".
      String text = String.valueOf(s);
      // Sized to the input. The builder grows when entities make the output longer.
      StringBuilder sb = new StringBuilder(text.length());
      for(int i = 0; i < text.length(); i++){
         char c = text.charAt(i);
         switch(c){
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            // A numeric reference is used for the single quote because getCreateHtml places
            // ReturnDate inside a single-quoted attribute.
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
         }
      }
      return sb.toString();
   }
}
