package fraunhofer.sit.archisoft.server.web.admin.user;

import java.util.HashMap;
import java.util.Map;

import org.apache.struts.validator.ValidatorForm;

/**
 * Form bean for creating a new role.
 * The form basically is a wrapper that you can put any attribute
 * into it.
 * 
 */
public class CreateRoleForm extends ValidatorForm
{

	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 3826485248951458155L;

	private String roleName;

	/**
	 * Filled by Struts through mapped properties: a field "value(perm0)" calls setValue("perm0",
	 * ...). CreateRoleAction reads only whether a key is present.
	 */
	private Map<String, Object> permissions = new HashMap<String, Object>();

	public CreateRoleForm()
	{
		super();
	}
	/**
	 * @return Returns the roleName.
	 */
	public String getRoleName()
	{
		return roleName;
	}

	/**
	 * @param roleName
	 *            The roleName to set.
	 */
	public void setRoleName(String roleName)
	{
		this.roleName = roleName;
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
	 * Returns the live map, not a copy.
	 */
	public Map<String, Object> getPermissions()
	{
		return permissions;
	}
}
