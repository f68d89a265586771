package fraunhofer.sit.archisoft.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Version class, enables to expose versions, as well as checking them and comparing them.
 * 
 */
public class Version implements Comparable, Serializable
{

	public static String DEFAULT_NAME = "Version.ser";
	
	private static final long serialVersionUID = 0L;

	//the version information itself, version+name
	private String version;
    
    //the parent, thats the previous version, this version is built of
    private Version parent;

    //the installation date
    private java.util.Date installed;
    
    //the name of the product
    private String productName;
    
    
    /**
     * Factory method, creates an version object, based on a string version.
     * For example extracted from a JavaDoc/About tag during runtime.
     * 
     * @param version version string, e.g. <code>2.0.12.1</code>
     * @param productName name of the product, <code>null</code> is stored as empty string
     * @return the version object, <code>null</code> if the version string is <code>null</code> or empty
     */
    public static Version getVersion(String version, String productName)
    {
    	Version o = null;
    	if(version != null  && !version.equals("")){
	    	o = new Version();
	    	o.version = version;
	    	o.installed = new java.util.Date();
	    	if(productName == null){
	    		o.productName = "";
	    	}else{
	    		o.productName = productName;
	    	}
    	}
    	return o;
    }
    
    /**
     * Factory method, loads a serialized version object from a folder.
     * 
     * @param folder Folder which contains the version information file.
     * @return Provides the version file, <code>null</code> if no or a corrupt version file was found.
     * @see Version#DEFAULT_NAME
     */
    public static Version getVersion(java.io.File folder)
    {
        Version o = null;
        //lets read in if there, if not, dont care
        try
        {
            if(!folder.exists() && folder.isDirectory())
            {
                throw new Exception("Wrong folder for the version finder: "+folder);
            }
            File vFile = new File(folder, DEFAULT_NAME);
            if (!vFile.exists())
            {
                throw new FileNotFoundException("File "
                        + DEFAULT_NAME + " does not exist!");
            }
            FileInputStream fis = new FileInputStream(vFile);
            Object obj;
            try
            {
                ObjectInputStream ois = new ObjectInputStream(fis);
                obj = ois.readObject();
            }
            finally
            {
                fis.close();
            }

            if (!(obj instanceof Version))
            {
                throw new Exception("Cannot load version object. corrupt!");
            }
            o = (Version) obj;
        }
        catch (Exception e)
        {
        }
        return o;
    }
    
   
    
    @Override
    public int compareTo(Object o)
    {
        String v = ((Version) o).toString();
        StringTokenizer s1 = new StringTokenizer(version, ".");
        StringTokenizer s2 = new StringTokenizer(v, ".");
        int n = Math.min(s1.countTokens(), s2.countTokens());
        for (int i=0; i<n; i++)
        {
            String a = s1.nextToken();
            String b = s2.nextToken();
            int c = compareVersionNode(a,b);
            if (c != 0)
            {
                return c;
            }
        }
        if (s1.countTokens() < s2.countTokens())
        {
            return -1;
        }
        else if(s1.countTokens() > s2.countTokens())
        {
            return 1;
        }
        return version.compareTo(((Version) o).toString());
    }

    /**
     * compares two string nodes, in such a way, that numbers are prior to numbers with add. postfix
     * @param a one node
     * @param b second node
     * @return <code>0</code> if equal, a negative or positive value if <code>a < b</code> respectively <code>a > b</code>
     */
    private int compareVersionNode(String a, String b)
    {
        if (a.equalsIgnoreCase(b))
        {
            return 0;
        }
        int ia = getIntegerPart(a);
        int ib = getIntegerPart(b);
        String sa = getStringPart(a);
        String sb = getStringPart(b);
        if (ia != ib)
        {
            return ia - ib;
        }
        else
        {
            return sa.compareTo(sb);
        }
    }
    
    private int getIntegerPart(String x)
    {
        for (int i=0; i<x.length(); i++)
        {
            if (!Character.isDigit(x.charAt(i)))
            {
                return i == 0 ? 0 : Integer.parseInt(x.substring(0, i));
            }
        }
        return Integer.parseInt(x);
    }
    
    private String getStringPart(String x)
    {
        for (int i=0; i<x.length(); i++)
        {
            if (!Character.isDigit(x.charAt(i)))
            {
                return x.substring(i).trim().replaceAll(" ", "");
            }
        }
        return "";
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof Version))
        {
            return false;
        }
        return compareTo(o) == 0;
    }
    
    /**
     * Returns the version number without any special characters.
     * This is helpful for exposing accessing files and folders, because 
     * of potentially problematic versions like <i>v==</i> or <i>whatEver</i>.
     * 
     * @return simplified version number.
     */
    public String getCleanName()
    {
        return this.version.replaceAll("\\W", "_");
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return version;
    }
    
    public Version getParent()
    {
        return parent;
    }
    
    public void setParent(Version parent)
    {
        this.parent = parent;
    }
    
    public Date getInstalled()
    {
        return installed;
    }
    
    public void serialize(OutputStream os) throws IOException
    {
        ObjectOutputStream oos = new ObjectOutputStream(os);
        oos.writeObject(this);
        oos.close();
    }
    
    public String getProductName(){
    	return productName;
    }
}
