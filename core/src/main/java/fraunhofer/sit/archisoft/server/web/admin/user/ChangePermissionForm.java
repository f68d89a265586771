package fraunhofer.sit.archisoft.server.web.admin.user;

import java.util.HashMap;
import java.util.Map;

import org.apache.struts.validator.ValidatorForm;

/**
 * Form bean for changing the permissions of a role.
 * The form basically is a wrapper that you can put any attribute
 * into it.
 * 
 */
public class ChangePermissionForm extends ValidatorForm
{

	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = -7712656916270227351L;

	private String roleID;

	/**
	 * Struts fills this through mapped properties: a request field "value(perm3)" calls
	 * setValue("perm3", ...).
	 */
	private Map<String, Object> permissions = new HashMap<String, Object>();

	public ChangePermissionForm()
	{
		super();
	}

	/**
	 * @return Returns the roleID.
	 */
	public String getRoleID()
	{
		return roleID;
	}

	/**
	 * @param roleID
	 *            The roleID to set.
	 */
	public void setRoleID(String roleID)
	{
		this.roleID = roleID;
	}

	/**
	 * Set a given property to the specified value.
	 * 
	 * @param key
	 *            Name of the property to set
	 * @param value
	 *            Value to be set
	 */
	public void setValue(String key, Object value)
	{
		permissions.put(key, value);
	}

	/**
	 * Retrieves a given property if any.
	 * 
	 * @param key
	 *            Name of the property to retrieve
	 * @return Object of the value that corresponds to the property
	 */
	public Object getValue(String key)
	{
		return permissions.get(key);
	}

	/**
	 * Returns the live map, not a copy, so changes by the caller show in the form.
	 */
	public Map<String, Object> getPermissions()
	{
		return permissions;
	}

	
}
