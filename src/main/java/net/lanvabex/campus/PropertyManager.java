package net.lanvabex.campus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

/**
 * PropertyManager provides a basic interface to load properties used by the 
 * campus system. These values are stored in a campus.properties resource on the classpath.
 */
public class PropertyManager {

	/**
	 * These three parts are joined by getCampusVersion into one dotted string, so 1, 2 and 4 read
	 * as "1.2.4".
	 */
	private static final int VERSION_MAJOR = 1;
	private static final int VERSION_MINOR = 2;
	private static final int VERSION_REVISION = 4;

	/** Singleton instance of this PropertyManager */
	private static PropertyManager instance = null;

	/** Used for locking during instance creation */
	private static Object instanceLock = new Object();
	
	/** Properties object that store all of the loaded  properties  */
	private volatile Properties props = null;
	/** Used for locking during the property loading */
	private Object propsLock = new Object();

	/** The relative path to the properties file used by this implementation */
	private static String resourcePath = "/campus.properties";
	/**
	 * This is a classpath resource path used only for reading. Writes go instead to the file
	 * system path held in the "path" property, so the two can name different files.
	 */
	private String resourceURI;
	

	
	
	/**
	 * This constructor is private. The only way to get a 
	 * PropertyManager is through the static accessor methods.
	 */
	private PropertyManager(String resourceURI) {
		this.resourceURI = resourceURI;
	}
	
	
	/**
	 * Deletes a property with the provided name.
	 *
	 * @param name the name of the property.
	 */
	protected void deleteProp(String name) {
		// If the props have not been loaded yet, do so:
		synchronized (propsLock) {
			// Loading inside the same lock as the remove and store means the saved file holds the
			// full set, not just what is left after removing from an empty one.
			if (props == null) {
				loadProps();
			}
			// Remove the property then save the properties state to disk.
			props.remove(name);
			// Rewrites the whole file at "path" after every single removal.
			storeProps();
		}
	}
	
	
	public static void deleteProperty(String name) {
		if (instance == null) {
			synchronized (instanceLock) {
				if (instance == null) {
					instance = new PropertyManager(resourcePath);
				}
			}
		}
		
		instance.deleteProp(name);
	}
	
	
	/**
	 * With the constants above this returns "1.2.4".
	 */
	public static String getCampusVersion() {
		return VERSION_MAJOR + "." + VERSION_MINOR + "." + VERSION_REVISION;
	}
	
	
	public static int getCampusVersionMajor() {
		return VERSION_MAJOR;
	}
	
	
	public static int getCampusVersionMinor() {
		return VERSION_MINOR;
	}
	
	
	public static int getCampusVersionRevision() {
		return VERSION_REVISION;
	}

	
	/**
	 * Returns the value of the property with the given name, null if
	 * the property does not exist. The name is case sensitive.
	 *
	 * @param name the name of the property.
	 * @return the value of the property specified.
	 */
	protected String getProp(String name) {
		// If the props have not been loaded yet, do so:
		if (props == null) {
			// The second null check under the lock lets only the first waiting thread run
			// loadProps; later threads see the loaded set.
			synchronized (propsLock) {
				if (props == null) {
					// Get properties from file.
					loadProps();
				}
			}
		}
		// Absent names give null. Present values are trimmed, so " on " comes back as "on".
		String property = props.getProperty(name) ;
		if ( property == null ) 
		{
			return null;
		}
		return property.trim();
	}
	
	
	/**
    * Returns the value of the property with the given name, null if
    * the property does not exist. The name is case sensitive.
    *
	* @param name the name of the property.
	* @return the value of the property specified.
	*/
	public static String getProperty(String name) {
		// If the instance is null, create it (if needed):
		if (instance == null) {
			// Acquire a lock for synchronization:
			synchronized (instanceLock) {
				// Now make sure that instance wasn't set while waiting for a lock:
				if (instance == null) {
					instance = new PropertyManager(resourcePath);
				}
			}
		}
		
		return instance.getProp(name);	
	}
	
	
	/**
	 * props is assigned after the load, so a failed or missing resource leaves an empty set that
	 * is never reloaded. After that every lookup returns null.
	 */
	private void loadProps() {
		Properties loaded = new Properties();
		InputStream in = null;
		try {
			in = this.getClass().getResourceAsStream(resourceURI);
			// A missing resource gives a null stream here; the resulting exception is caught and
			// reported below.
			loaded.load(in);
		} catch (Exception e) {
			// Errors are reported on stderr so they are visible even when logging cannot be set up.
			System.err.println( "Error reading campus properties in PropertyManager.loadProps() " + e );
			e.printStackTrace();
        } finally {
        	try {
        		// in is null when the resource was missing; the exception from closing it is
        		// dropped.
        		in.close();
        	} 
        	catch (Exception e) { }
    	}
		props = loaded;
	}
	
	
	/**
	 * Check to see if the properties file exists.
	 */
	public boolean propFileExists() {
		// This checks the file named by the "path" property, not the classpath resource that
		// loadProps reads.
		String filePath = getProp("path");
		if ( filePath == null )
		{
			return false;
		}
		File file = new File( filePath );
		if ( file.isFile() )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	
	/**
	 * Check to see if the properties file is readable.
	 */
	public boolean propFileIsReadable() {
		try
		{
			// Only tests that the classpath resource can be opened; the stream is closed at once
			// and nothing is parsed.
			InputStream is = this.getClass().getResourceAsStream(resourceURI);
			if ( is == null )
			{
				return false;
			}
			is.close();
			return true;
		}
		catch ( Exception e )
		{
			return false;
		}
	}
	
	
	/**
	 * Check to see if the properties file is writable.
	 */
	public boolean propFileIsWritable() {
		String filePath = getProp("path");
		if ( filePath == null )
		{
			return false;
		}
		File file = new File( filePath );
		// A file that does not exist yet reports false even if its directory is writable.
		if ( file.isFile() )
		{
			if ( file.canWrite() )
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}
	
	
	protected Enumeration propNames() {
		if ( props == null )
		{
			// If the props have not been loaded yet, load them from disk.
			synchronized ( propsLock )
			{
				// Now make sure that props wasn't set while waiting for a lock.
				if ( props == null )
				{
					loadProps();
				}
			}
		}
		// Enumerates the live shared set, including names added later by setProp.
		return props.propertyNames();
	}
	
	
	public static boolean propertyFileExists()
	{
		if ( instance == null )
		{
			// The instance is null, so create it if needed.
			synchronized ( instanceLock )
			{
				// Now make sure that instance wasn't set while waiting for a lock.
				if ( instance == null )
				{
					instance = new PropertyManager(resourcePath);
				}
			}
		}
		return instance.propFileExists();
	}
	
	
	public static boolean propertyFileIsReadable()
	{
		if ( instance == null )
		{
			// The instance is null, so create it if needed.
			synchronized ( instanceLock )
			{
				// Now make sure that instance wasn't set while waiting for a lock.
				if ( instance == null )
				{
					instance = new PropertyManager(resourcePath);
				}
			}
		}
		return instance.propFileIsReadable();
	}
	
	
	public static boolean propertyFileIsWritable()
	{
		if ( instance == null )
		{
			// The instance is null, so create it if needed.
			synchronized ( instanceLock )
			{
				// Now make sure that instance wasn't set while waiting for a lock.
				if ( instance == null )
				{
					instance = new PropertyManager(resourcePath);
				}
			}
		}
		return instance.propFileIsWritable();
	}
	
	
	public static Enumeration propertyNames()
	{
		if ( instance == null )
		{
			// The instance is null, so create an instance.
			synchronized ( instanceLock )
			{
				// Now make sure that instance wasn't set while waiting for a lock.
				if ( instance == null )
				{
					instance = new PropertyManager(resourcePath);
				}
			}
		}
		return instance.propNames();
	}
	
	
	private void storeProps() {
		// Requires a "path" property; storing always replaces the whole file with every property
		// plus a header line holding the current date.
		String path = props.getProperty("path").trim();
		OutputStream out = null;
		try {
			out = new FileOutputStream(path);
			props.store(out,"campus.properties -- " + new Date());
		}
		catch ( Exception ioe )
		{
			System.err.println("There was an error writing campus.properties to " +
				path + ". Ensure that the path exists and that the campus process has permission " +
				"to write to it -- " + ioe );
			ioe.printStackTrace();
        } 
        finally 
        {
        	// out is still null when the file could not be opened; the exception from closing it
        	// is dropped.
        	try { out.close(); } catch (Exception e) { }
    	}
	}
	
	protected void setProp(String name, String value) {
		// If the props have not been loaded yet, load them from disk.
		synchronized (propsLock) {
			// The lock is held across load, set and store, so two writers cannot interleave their
			// changes or their file writes.
			if (props == null) {
				loadProps();
			}
		
			// Set the property then save the properties state to disk.
			props.setProperty(name, value);
			storeProps();
		}
	}
	
	
	/**
	 * The value must not be null, since Properties rejects null values.
	 */
	public static void setProperty(String name, String value) {
		// If the instance is null, create it (if needed).
		if (instance == null) {
			// Acquire a lock for synchronization:
			synchronized (instanceLock) {
				// Now make sure that instance wasn't set while waiting for a lock.
				if ( instance == null )
				{
					instance = new PropertyManager(resourcePath);
				}
			}
		}

		instance.setProp(name, value);
	}
}
