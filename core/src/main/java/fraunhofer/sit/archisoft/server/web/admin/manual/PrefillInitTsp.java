/*
 * Fills ManualForm with the current count of documents without an initial timestamp, as returned
 * by DatabaseAccess, and forwards to initTsp so the page shows the count before any generation
 * starts.
 */
package fraunhofer.sit.archisoft.server.web.admin.manual;

import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Prefills the number of documents without an initial timestamp.
 *
 * 
 */
public class PrefillInitTsp extends fraunhofer.sit.archisoft.server.web.BaseAction
{

  public ActionForward execute(ActionMapping mapping, ActionForm form, 
                               HttpServletRequest req, HttpServletResponse res) throws Exception
  {
    ManualForm manualForm = (ManualForm) form;
    // The count object is turned into text with toString because the form field is a String.
    manualForm.setNumberOfDocsWithoutTsp(DatabaseAccess.getNumberEDocsWithoutInitialTimestamp(0).toString());
    return mapping.findForward("initTsp");
  }

}
