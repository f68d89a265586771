package fraunhofer.sit.archisoft.server.web.admin.pki;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.validator.ValidatorForm;

/**
 * Form of the name constraint page (ShowNameConstraintsAction, EditNameConstraintsAction): the
 * constraint being edited (id, none for a new one), its general name type, base and whether it is
 * permitted ("on") or excluded; types holds the general name types to choose from.
 */
public class NameConstraintsForm extends ValidatorForm {

	private static final long serialVersionUID = 5013822641170383518L;

	private String id;
	private String selectedType;
	private String base;
	private String isPermitted;
	private String[] types;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSelectedType() {
		return selectedType;
	}

	public void setSelectedType(String selectedType) {
		this.selectedType = selectedType;
	}

	public String getBase() {
		return base;
	}

	public void setBase(String base) {
		this.base = base;
	}

	public String getIsPermitted() {
		return isPermitted;
	}

	public void setIsPermitted(String isPermitted) {
		this.isPermitted = isPermitted;
	}

	public String[] getTypes() {
		return types;
	}

	public void setTypes(String[] types) {
		this.types = types;
	}

	/**
	 * Empties the form after a name constraint was saved.
	 */
	public void reset() {
		id = null;
		selectedType = null;
		base = null;
		isPermitted = null;
		types = null;
	}

	/**
	 * Type and base of the name constraint must be given.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		ActionErrors errors = new ActionErrors();
		if (selectedType == null || selectedType.trim().length() == 0) {
			errors.add("error", new ActionMessage("admin.pki.nc.error.type"));
		}
		if (base == null || base.trim().length() == 0) {
			errors.add("error", new ActionMessage("admin.pki.nc.error.base"));
		}
		return errors;
	}
}
