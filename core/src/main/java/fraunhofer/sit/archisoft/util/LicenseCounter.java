package fraunhofer.sit.archisoft.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

/**
 * 
 * How to use:<br>
 * To restore a {@link LicenseCounter} object from a serialization file:<br>
 * {@code LicenseCounter lc = getDocAmountCounter(folder);}<br>
 * <br>
 * To increase the counter:<br>
 * {@code lc.increase(100);} <br>
 * <br>
 * To write the {@link LicenseCounter} object to harddisk:<br>
 * {@code lc.serialize(folder);}<br>
 * <br>
 * To create a new {@link LicenseCounter} object:<br>
 * {@code LicenseCounter lc2 = getDocAmountCounter(0);}<br>
 */
public class LicenseCounter implements Serializable, Comparable<LicenseCounter> {
	public static String DEFAULT_NAME = "Volume.ser";
	
	private static final long serialVersionUID = 0L;
	private long counter = 0;
	private File folder;
	private Date start;
	private Date end;
	
	private LicenseCounter parent;
	
	
	private LicenseCounter() {}
	/**
	 * 
	 * Creates the {@link LicenseCounter} object from a serialization file
	 * 
	 * @param folder
	 *            The folder which contains the serialization file.
	 * @return the {@link LicenseCounter} object when successfully loaded and
	 *         not corrupted.
	 * @throws FileNotFoundException
	 *             when folder does not exist or serialization file is not in
	 *             the given folder
	 * @throws InvalidClassException
	 * 			  when the serialized object does not match this class
	 * 
	 */
	public static LicenseCounter getDocAmountCounter(File folder)
			throws FileNotFoundException, InvalidClassException {
		LicenseCounter o = null;
		if (!folder.exists() || !folder.isDirectory()) {
			throw new FileNotFoundException(
					"Wrong folder for amount counter: " + folder);
		}
		File vFile = new File(folder, DEFAULT_NAME);
		if (vFile.exists()) {
			Object obj = null;
			try {
				ObjectInputStream ois = new ObjectInputStream(
						new FileInputStream(vFile));

				obj = ois.readObject();
			} catch (InvalidClassException ice) {
				throw ice;
			} catch (Exception e) {
				e.printStackTrace();
			}
			if ((obj != null) && ((obj instanceof LicenseCounter) == true)) {
				o = (LicenseCounter) obj;
				o.folder = folder;
			} else {
				throw new FileNotFoundException(
						"Cannot load amount counter object. Corrupt!");
			}
		} else {
			throw new FileNotFoundException("File " + DEFAULT_NAME
					+ " does not exist!");
		}
		return o;
	}

	/**
	 * <p>
	 * Creates a {@link LicenseCounter} object with the given counter.
	 * </p>
	 * you can also directly use {@link #setCounter(long)}
	 * 
	 * @param counter
	 *            0 for an initial {@link LicenseCounter} object
	 * @return {@link LicenseCounter} object
	 */
	public static LicenseCounter getDocAmountCounter(long counter) {
		LicenseCounter o = new LicenseCounter();
		o.setCounter(counter);
		return o;
	}
	
	/**
	 * Increases the counter by a integer value.
	 * @param inc Increases the counter by this value.
	 */
	public void increase(long inc){
		this.counter +=inc;
	}
	
	/**
	 * Sets the counter to a specified integer value.
	 * @param counter Counter gets set to this value.
	 */
	public void setCounter(long counter) {
		this.counter = counter;
	}

	/**
	 * Current counter status as integer.
	 * 
	 * @return Value of counter.
	 */
	public long getCounter() {
		return this.counter;
	}
	
	/**
	 * @return the start date of validity.
	 */
	public Date getStart() {
		return start;
	}

	/**
	 * @param start the start date of validity to set
	 */
	public void setStart(Date start) {
		this.start = start;
	}

	/**
	 * @return the end date of validity.
	 */
	public Date getEnd() {
		return end;
	}

	/**
	 * @param end the end date of validity to set
	 */
	public void setEnd(Date end) {
		this.end = end;
	}
	
	/**
	 * @return 
	 * 		The counter's parent Object
	 */
	public LicenseCounter getParent() {
		return parent;
	}
	
	/**
	 * @param parent 
	 * 		The amount counter's parent. 
	 */
	public void setParent(LicenseCounter parent) {
		this.parent = parent;
	}
	
	/**
	 * Compares a LicenseCounter by its counter value.
	 * 
	 */
	@Override
	public int compareTo(LicenseCounter o) {
		if(counter < o.getCounter())
			return -1;
		else if (counter > o.getCounter())
			return 1;
		else 
			return 0;
	}
	
	/**
	 * Serializes the counter to harddisk. It can later be reloaded into memory with {@link #getDocAmountCounter(File)}
	 * @param folder Store the object at this folder
	 * @throws IOException
	 */
	public void serialize(File folder) throws IOException {
		this.folder = folder;
		serialize();
	}
	
	/**
	 * Serializes the object to harddisk at the folder where it was loaded or initially serialized.
	 */
	public void serialize()  throws IOException {
		if(folder!=null) {
			FileOutputStream fos = new FileOutputStream(
					new File(folder, DEFAULT_NAME));
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(this);
			oos.close();
		}
		
	}
	
	
}
