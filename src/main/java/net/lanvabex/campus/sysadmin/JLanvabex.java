/*
 * Loads the JLanvabex native library at class initialization; getdiskid is implemented natively.
 */
package net.lanvabex.campus.sysadmin;

public class JLanvabex
{
 static
 {
  System.loadLibrary("JLanvabex");
 }

 static public native long getdiskid ();
 
}
