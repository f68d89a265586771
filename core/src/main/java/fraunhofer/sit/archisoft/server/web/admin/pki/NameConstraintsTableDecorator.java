/*
 * Display tag decorator that renders name constraint rows, each a NameConstraintResult, as table
 * cells. The id, type and base getters pass their fields through unchanged. The other getters emit
 * HTML: a read-only permitted checkbox; edit and delete links to /showNameConstraints, left out
 * for constraints that are in use; and a selection checkbox whose name binds to
 * EditValidationPolicyForm's selectedNameConstraints.
 */
package fraunhofer.sit.archisoft.server.web.admin.pki;

import org.apache.struts.taglib.TagUtils;
import org.displaytag.decorator.TableDecorator;

public class NameConstraintsTableDecorator extends TableDecorator {

	public Long getId (){
		NameConstraintResult ncResult = (NameConstraintResult)getCurrentRowObject();
		return ncResult.getId();
	}
	
	public String getType(){
		NameConstraintResult ncResult = (NameConstraintResult)getCurrentRowObject();
		return ncResult.getType();
	}
	
	public String getBase(){
		NameConstraintResult ncResult = (NameConstraintResult)getCurrentRowObject();
		return ncResult.getBase();
	}
	
	/**
	 * The checkbox is disabled, so it only displays the permitted state, and the browser does not
	 * submit it.
	 */
	public String getPermittedBox(){
		NameConstraintResult ncResult = (NameConstraintResult)getCurrentRowObject();
		String output = "<input type='checkbox' disabled";
		if(ncResult.getIsPermitted())
			output += " checked>";
		else
			output += ">";
		return output;
	}
	
	/**
	 * A constraint that is in use gets an empty cell, so no edit link is offered for it. Otherwise
	 * the link passes the row id as ncID to the /showNameConstraints mapping.
	 */
	public String getEditLink(){
		NameConstraintResult ncResult = (NameConstraintResult)getCurrentRowObject();
		if(ncResult.getIsUsed())
			return "";
		
		String imageSrc = "img/edit.gif";
		try {
			imageSrc = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(),
					null,null,"/img/edit.gif",null,null,null,null,false,false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String action = TagUtils.getInstance().getActionMappingURL("/showNameConstraints", getPageContext());
				// create the link
				return "<a href=\"" + action + "?ncID="+ncResult.getId()+"\"><img src=\"" + imageSrc
				+ "\" alt=\"edit\"></a>";
	}
	
	/**
	 * Same shape as getEditLink, but the id is passed as ncID2Delete; the parameter name is the
	 * only thing that sets this link apart from the edit link.
	 */
	public String getDeleteLink(){
		NameConstraintResult ncResult = (NameConstraintResult)getCurrentRowObject();
		if(ncResult.getIsUsed())
			return "";
		String imageSrc = "img/delete.gif";
		try {
			imageSrc = TagUtils.getInstance().computeURLWithCharEncoding(getPageContext(),
					null,null,"/img/delete.gif",null,null,null,null,false,false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String action = TagUtils.getInstance().getActionMappingURL("/showNameConstraints", getPageContext());
				// create the link
				return "<a href=\"" + action + "?ncID2Delete="+ncResult.getId()+"\"><img src=\"" + imageSrc
				+ "\" alt=\"delete\"></a>";
	}
	
	/**
	 * Every box shares the name selectedNameConstraints, so a submit sends the ids of all checked
	 * rows as repeated values of one parameter. getIsChecked decides which rows start checked.
	 */
	public String getSelect(){
		NameConstraintResult ncResult = (NameConstraintResult)getCurrentRowObject();

		if(ncResult.getIsChecked()){
			return "<input type=\"checkbox\" name=\"selectedNameConstraints\" checked value=\""+ncResult.getId()+"\">";
		}
		else
			return "<input type=\"checkbox\" name=\"selectedNameConstraints\" value=\""+ncResult.getId()+"\">";	
	}
}
