/*
 * Decides whether the application is licensed, using a registration code kept in property
 * sxhCrypt1, a use counter in sxhCrypt2 and a Rockey hardware key reached through JRockey.
 * checkMyHash returns -1, 0 or 1. A code of "true" passes while the counter lasts and uses one
 * count per check. A 16-character code must match a hash of the machine code from getMySysHash,
 * which keeps that machine code in a temp file for up to 24 hours. Every key method calls RY_FIND,
 * then RY_OPEN, then its module or data operations, then RY_CLOSE, and returns at the first call
 * that does not return ERR_SUCCESS. setMyHash saves a new code only when it switches to "true" or
 * passes checkMyHash.
 */
package net.lanvabex.campus.sysadmin;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.LineNumberReader;

import net.lanvabex.campus.PropertyManager;
import net.lanvabex.campus.util.StringUtils;

import rockey.JRockey;

public class mySet{

    /**
    * <b>checkMyHash</b>
    *
    * @return int	 -1:程序注册码错误
	 *				 0:Demo版;具体限制见setMyHashDown()注释
	 *				 1:正式版
    */
    protected static int checkMyHash()
    {
    	// If the property is missing, RegisterCode is null and the first equals call throws; the
    	// catch below turns that into -1.
    	return checkMyHash(getMyHash());
    }
    /**
    * <b>checkMyHash</b>
    *
    * @return int	 -1:程序注册码错误
	 *				 0:Demo版;具体限制见setMyHashDown()注释
	 *				 1:正式版
    */
    protected static int checkMyHash(String RegisterCode)
    {
      try
      {
      	

      	// The literal "false" is rejected at once.
      	if (RegisterCode.equals("false"))	//直接取消注册,使用加密锁
	      	return -1;
      	else if (RegisterCode.equals("true"))	//试验版
      	{
      		int Down=getMyHashDown();
      		
      		// A check passes only while the counter is between 1 and 499, and each pass writes
      		// back one less. A counter of 1 is the last pass: it stores 0, and the next call
      		// returns -1.
      		if (Down>0 && Down <500)	//可用次数递减
      		{
      			setMyHashDown(Down-1);
      			return 0;
      		}
      		else
      			return -1;
      	}
	else if (RegisterCode.length()==16)	//MD5注册码比对
	{
		String MySysHash = getMySysHash();	//获取本机机器码
		
		// A failed getMySysHash yields an empty string, which fails this length test, or null,
		// which throws and reaches the catch.
		if (MySysHash.length()==32)	//机器码长度是否有效
		{
			// The machine code is hashed again with a fixed suffix and upper-cased, so a
			// registration code must be given in upper case.
			MySysHash=StringUtils.hash(MySysHash+"q").toUpperCase();

			// Each of the 16 code characters must equal the hash character at twice its index, at
			// positions 0, 2, 4 up to 30; for a hash starting "AB12", the code must start "A1".
			for (int i=0;i<16;i++)
				if (RegisterCode.charAt(i)!=MySysHash.charAt(i*2))
					return -1;

			return 1;
		}
		else
			return -1;
	}
	else
		return -1;
      }
      catch (Exception ex)
      {
      	System.err.println("checkMyHash err:"+ex.getMessage());
	return -1;
      }
    }
    /**
     * Runs each key operation in turn and prints the outcome to standard output: find, open, write
     * six bytes at address 8, read them back, check and decrease module 15, run calculation 3,
     * then close. It returns after printing the first step that fails.
     */
    public void    checkapi()
    {
	short[]	handle	=	new	short[1];
	int[]	lp1	=	new	int[1];
	int[]	lp2	=	new	int[2];
	short[]	p1	=	new	short[1];
	short[]	p2	=	new	short[1];
	short[]	p3	=	new	short[1];
	short[]	p4	=	new	short[1];
	byte[]	buffer	=	new	byte[1024];
	short[]	rc	=	new	short[4];
	JRockey		mykey=new	JRockey();
	// The same pair of search values is passed to RY_FIND in every key method of this class.
	p1[0]	=	(short)0xc44c;	//要查找的加密锁特征码
	p2[0]	=	(short)0xc8f8;	//要查找的加密锁特征码
	p3[0]	=	0;	//忽略
	p4[0]	=	0;	//忽略
	short	retval	=	mykey.Rockey(mykey.RY_FIND,handle,lp1,lp2,p1,p2,p3,p4,buffer);	//查找加密锁
	if	(retval	!=	mykey.ERR_SUCCESS)	{
	    System.out.println("No Rockey Found!");
	    return;
	}
	// After RY_FIND, lp1[0] holds what the code prints as the number of keys found.
	System.out.println("Find Rock:"+lp1[0]);	//返回加密锁数量

	//成功执行就打开第
	//一把锁，以后的操
	//作都针对此锁
	retval	=	mykey.Rockey(mykey.RY_OPEN,handle,lp1,lp2,p1,p2,p3,p4,buffer);
	if	(retval	!=	mykey.ERR_SUCCESS)	{
	    System.out.println("Open Rockey Failed!");
	    return;
	}

	p1[0]	=	8;	//要写入锁的地址
	p2[0]	=	6;	//要写入的长度,必须为偶数
	buffer[0]=	(byte)'s';	//要写入的内容
	buffer[1]=	(byte)'o';
	buffer[2]=	(byte)'n';
	buffer[3]=	(byte)'g';
	buffer[4]=	(byte)'x';
	buffer[5]=	(byte)'h';
	retval	=	mykey.Rockey(mykey.RY_WRITE,handle,lp1,lp2,p1,p2,p3,p4,buffer);	//写入内容
	if	(retval	!=	mykey.ERR_SUCCESS)	{
	    System.out.println("Write Rockey Failed!");
	    return;
	}
	System.out.println("Write Text: "+(char)buffer[0]+(char)buffer[1]+(char)buffer[2]+(char)buffer[3]+(char)buffer[4]+(char)buffer[5]);

	// The six bytes are zeroed before reading, so the printed text comes from the key and not from
	// the write above.
	p1[0]	=	8;	//要读取锁的地址
	p2[0]	=	6;	//要读取的长度,必须为偶数
	for	(int	m	=	0;	m	<	6;	m++)
	    buffer[m]	=	0;
	retval	=	mykey.Rockey(mykey.RY_READ,handle,lp1,lp2,p1,p2,p3,p4,buffer);	//read内容
	if	(retval	!=	mykey.ERR_SUCCESS)	{
	    System.out.println("Read Rockey Failed!");
	    return;
	}
	System.out.println("Read Text:"+(char)buffer[0]+(char)buffer[1]+(char)buffer[2]+(char)buffer[3]+(char)buffer[4]+(char)buffer[5]);

	// RY_CHECK_MODULE reports in p2 whether the module is present and in p3 whether it may be
	// decreased; the prints below test these two values.
	p1[0]	=	15;	//模块号
	retval	=	mykey.Rockey(mykey.RY_CHECK_MODULE,handle,lp1,lp2,p1,p2,p3,p4,buffer);	//检查模块
	if	(retval	!=	mykey.ERR_SUCCESS)	{
	    System.out.println("Chech Module Failed!");
	    return;
	}
	System.out.print("Check module 16:");
	if	(p2[0]	!=	0)
	    System.out.println("module 16 has!");
	else
	    System.out.println("Not Allow!");

	if	(p3[0]	!=	0)
	    System.out.println("Allow decresement!");
	else
	    System.out.println("Decrsement not allowed!");
	p1[0]	=	15;	//模块号
	retval	=	mykey.Rockey(mykey.RY_DECREASE,handle,lp1,lp2,p1,p2,p3,p4,buffer);	//减少模块
	if	(retval	!=	mykey.ERR_SUCCESS)	{
	    System.out.println("Decrese failed!");
	    return;
	}
	System.out.println("Decrease module 16.");
	lp1[0]	=	0;	//随机因子
	lp2[0]	=	8;	//要计算序号所在的地址
	p1[0]	=	0;	//l1的高一字节
	p2[0]	=	0;	//l1的低一字节
	p3[0]	=	0;	//l2的高一字节
	p4[0]	=	0;	//l2的低一字节
	retval	=	mykey.Rockey(mykey.RY_CALCULATE3,handle,lp1,lp2,p1,p2,p3,p4,buffer);	//计算函数
	if	(retval	!=	mykey.ERR_SUCCESS)	{
	    System.out.println("caculate 3 failed!");
	    return;
	}
	System.out.println("Show module from 8: p1="+p1[0]+",p2="+p2[0]+",p3="+p3[0]+",p4="+p4[0]);
	retval	=	mykey.Rockey(mykey.RY_CLOSE,handle,lp1,lp2,p1,p2,p3,p4,buffer);	//关闭句柄
	if	(retval	!=	mykey.ERR_SUCCESS)	{
	    System.out.println("Close rockey failed!");
	    return;
	}
    }
    
    protected static String getMyHash()
    {
    	return PropertyManager.getProperty("sxhCrypt1");
    }
    /**
    * <b>getMyHashDown</b>
    *
    * @return int	 >0x0   操作加密口的可用次数
    */
    protected static int getMyHashDown()
    {
    	// The counter is kept as hex text, so "1f3" parses to 499; a missing or malformed value
    	// gives 0, which checkMyHash treats as used up.
    	try {
    		String HashDown=PropertyManager.getProperty("sxhCrypt2");

    		return Integer.parseInt(HashDown,16);
    	}
    	catch (Exception ex) {
    		return 0x0;
    	}
    }
    protected static String getMySysHash()	//获取本机机器码,存放24小时使用
    {
    	String SysHash="";

    	try {
	    	// The machine code is cached in a file named xertemp in the JVM temp directory.
	    	File f=new File(System.getProperty("java.io.tmpdir")+File.separator+"xertemp");

	    	// The cache is used only if the file was modified within the last 24 hours and not in
	    	// the future; a file written 25 hours ago, or one with a later timestamp than now, is
	    	// rebuilt.
	    	if (f.exists() && f.lastModified()>System.currentTimeMillis()-(1000l*60l*60l*24l) && f.lastModified()<System.currentTimeMillis())
	    	{
			FileReader r=new FileReader(f);
			LineNumberReader lr=new LineNumberReader(r);

			SysHash=lr.readLine();
			lr.close();
			r.close();
			
			return SysHash;
	    	}
	    	else
	    	{
			// A fresh machine code is built from the getdiskid value with a fixed prefix and
			// suffix, hashed, upper-cased and written over any old cache file.
			JLanvabex RockeyKey=new JLanvabex();

			SysHash=StringUtils.hash("X"+String.valueOf(RockeyKey.getdiskid())+"W").toUpperCase();
		    	
			if (f.exists())
				f.delete();
			f.createNewFile();

			FileWriter w=new FileWriter(f);
			w.write(SysHash);
			w.close();
	    	}
    	}
    	catch (Exception ex) {
    		// After a failure the value reached so far is returned: empty if nothing was computed,
    		// or the new code if only the file write failed.
    		System.err.println("getMySysHash err:"+ex.getMessage());
    	}
    	
    	return SysHash;
    }

    /**
     * Returns true only if the key is found and opened, six bytes at address 8 read without error,
     * module 8 is reported present, and the handle closes.
     */
    private boolean checkRockeyModule8()
    {
    	short[]	handle	=	new	short[1];
	int[]	lp1	=	new	int[1];
	int[]	lp2	=	new	int[2];
	short[]	p1	=	new	short[1];
	short[]	p2	=	new	short[1];
	short[]	p3	=	new	short[1];
	short[]	p4	=	new	short[1];
	byte[]	buffer	=	new	byte[1024];
	short[]	rc	=	new	short[4];
	JRockey		mykey=new	JRockey();
	p1[0]	=	(short)0xc44c;	//要查找的加密锁特征码
	p2[0]	=	(short)0xc8f8;	//要查找的加密锁特征码
	p3[0]	=	0;	//忽略
	p4[0]	=	0;	//忽略
	short	retval	=	mykey.Rockey(mykey.RY_FIND,handle,lp1,lp2,p1,p2,p3,p4,buffer);	//查找加密锁
	if	(retval	!=	mykey.ERR_SUCCESS)	{
	    System.out.println("No Rockey Found!");
	    return	false;
	}
	retval	=	mykey.Rockey(mykey.RY_OPEN,handle,lp1,lp2,p1,p2,p3,p4,buffer);
	if	(retval	!=	mykey.ERR_SUCCESS)	{
	    System.out.println("Open Rockey Failed!");
	    return	false;
	}
	p1[0]	=	(short)8;	//要读取锁的地址
	p2[0]	=	(short)6;	//要读取的长度,必须为偶数
	for	(int	m	=	0;	m	<	6;	m++)
	    buffer[m]	=	0;
	retval	=	mykey.Rockey(mykey.RY_READ,handle,lp1,lp2,p1,p2,p3,p4,buffer);	//read内容
	if	(retval	!=	mykey.ERR_SUCCESS)	{
	    System.out.println("Read Rockey Failed!");
	    return	false;
	}

	p1[0]	=	(short)8;	//模块号
	retval	=	mykey.Rockey(mykey.RY_CHECK_MODULE,handle,lp1,lp2,p1,p2,p3,p4,buffer);	//检查模块
	if	(retval	!=	mykey.ERR_SUCCESS)	{
	    System.out.println("Chech Module Failed!");
	    return	false;
	}

	if	(p2[0]	==	0)
	{
	    System.out.println("Not Allow!");
	    return	false;
	}
	retval	=	mykey.Rockey(mykey.RY_CLOSE,handle,lp1,lp2,p1,p2,p3,p4,buffer);	//关闭句柄
	if	(retval	!=	mykey.ERR_SUCCESS)	{
	    System.out.println("Close rockey failed!");
	    return	false;
	}
	
    	return true;
 
    }

    /**
     * Passes only if module 15 is reported present and RY_DECREASE on it succeeds, so every
     * successful check from mySessionListener also calls decrease on that module.
     */
    public static boolean hicheck2()
    {
	short[]	handle	=	new	short[1];
	int[]	lp1	=	new	int[1];
	int[]	lp2	=	new	int[2];
	short[]	p1	=	new	short[1];
	short[]	p2	=	new	short[1];
	short[]	p3	=	new	short[1];
	short[]	p4	=	new	short[1];
	byte[]	buffer	=	new	byte[1024];
	short[]	rc	=	new	short[4];
	JRockey		mykey=new	JRockey();
	p1[0]	=	(short)0xc44c;	//要查找的加密锁特征码
	p2[0]	=	(short)0xc8f8;	//要查找的加密锁特征码
	p3[0]	=	0;	//忽略
	p4[0]	=	0;	//忽略
	short	retval	=	mykey.Rockey(mykey.RY_FIND,handle,lp1,lp2,p1,p2,p3,p4,buffer);	//查找加密锁
	if	(retval	!=	mykey.ERR_SUCCESS)	{
	    System.out.println("No Rockey Found!");
	    return	false;
	}
	retval	=	mykey.Rockey(mykey.RY_OPEN,handle,lp1,lp2,p1,p2,p3,p4,buffer);
	if	(retval	!=	mykey.ERR_SUCCESS)	{
	    System.out.println("Open Rockey Failed!");
	    return	false;
	}
	p1[0]	=	(short)15;	//模块号
	retval	=	mykey.Rockey(mykey.RY_CHECK_MODULE,handle,lp1,lp2,p1,p2,p3,p4,buffer);	//检查模块
	if	(retval	!=	mykey.ERR_SUCCESS )	{
	    System.out.println("Chech Module Failed!");
	    return	false;
	}
	
	if	(p2[0]	==	0)
	{
	    System.out.println("module 16 has not exist!");
	    return	false;
	}
	p1[0]	=	15;	//模块号
	retval	=	mykey.Rockey(mykey.RY_DECREASE,handle,lp1,lp2,p1,p2,p3,p4,buffer);	//减少模块
	if	(retval	!=	mykey.ERR_SUCCESS )	{
	    System.out.println("Decrese failed!");
	    return	false;
	}
	retval	=	mykey.Rockey(mykey.RY_CLOSE,handle,lp1,lp2,p1,p2,p3,p4,buffer);	//关闭句柄
	if	(retval	!=	mykey.ERR_SUCCESS)	{
	    System.out.println("Close rockey failed!");
	    return	false;
	}

	return true;
    }

    /**
     * Checks only that calculation 3 at address 8 runs and the handle closes; the values returned
     * in p1 to p4 are not compared with anything.
     */
    private boolean checkRockeyCalculate()
    {
    	short[]	handle	=	new	short[1];
	int[]	lp1	=	new	int[1];
	int[]	lp2	=	new	int[2];
	short[]	p1	=	new	short[1];
	short[]	p2	=	new	short[1];
	short[]	p3	=	new	short[1];
	short[]	p4	=	new	short[1];
	byte[]	buffer	=	new	byte[1024];
	short[]	rc	=	new	short[4];
	JRockey		mykey=new	JRockey();
	p1[0]	=	(short)0xc44c;	//要查找的加密锁特征码
	p2[0]	=	(short)0xc8f8;	//要查找的加密锁特征码
	p3[0]	=	0;	//忽略
	p4[0]	=	0;	//忽略
	short	retval	=	mykey.Rockey(mykey.RY_FIND,handle,lp1,lp2,p1,p2,p3,p4,buffer);	//查找加密锁
	if	(retval	!=	mykey.ERR_SUCCESS)	{
	    System.out.println("No Rockey Found!");
	    return	false;
	}
	retval	=	mykey.Rockey(mykey.RY_OPEN,handle,lp1,lp2,p1,p2,p3,p4,buffer);
	if	(retval	!=	mykey.ERR_SUCCESS)	{
	    System.out.println("Open Rockey Failed!");
	    return	false;
	}
	lp1[0]	=	0;	//随机因子
	lp2[0]	=	8;	//要计算序号所在的地址
	p1[0]	=	0;	//l1的高一字节
	p2[0]	=	0;	//l1的低一字节
	p3[0]	=	0;	//l2的高一字节
	p4[0]	=	0;	//l2的低一字节
	retval	=	mykey.Rockey(mykey.RY_CALCULATE3,handle,lp1,lp2,p1,p2,p3,p4,buffer);	//计算函数
	if	(retval	!=	mykey.ERR_SUCCESS)	{
	    System.out.println("caculate 3 failed!");
	    return	false;
	}
	retval	=	mykey.Rockey(mykey.RY_CLOSE,handle,lp1,lp2,p1,p2,p3,p4,buffer);	//关闭句柄
	if	(retval	!=	mykey.ERR_SUCCESS)	{
	    System.out.println("Close rockey failed!");
	    return	false;
	}
	
	return true;

    }

    /**
    * <b>setMyHash</b>
    *
    * @return boolean	 是否设置或修改软件注册码成功
    */
    protected boolean setMyHash(String RegisterCode)
    {
      try
      {
      	// "true" is stored only when the current code is not already "true". Otherwise it falls
      	// through to checkMyHash("true"), which uses up one count, returns 0 rather than 1, and so
      	// leads to false.
      	if (RegisterCode.equals("true") && !getMyHash().equals("true"))
      	{
      		PropertyManager.setProperty("sxhCrypt1",RegisterCode);

      		return true;
      	}
      	else if (checkMyHash(RegisterCode)==1)
      	{
      		PropertyManager.setProperty("sxhCrypt1",RegisterCode);

      		return true;
      	}
      	else
      		return false;
      }
      catch (Exception ex)
      {
      	System.err.println("setMyHash err:"+ex.getMessage());
      	return false;
      }
    }

    /**
    * <b>setMyHashDown</b>
    * @param Down int	 设置加密口的可用次数
    */
    protected static void setMyHashDown(int Down)
    {
    	// The counter is written as lower-case hex to match the base-16 parse in getMyHashDown;
    	// 498 is stored as "1f2".
    	PropertyManager.setProperty("sxhCrypt2",Integer.toHexString(Down));
    }
}
