package fraunhofer.sit.archisoft.server.web.admin.manual;

import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.model.Algorithm;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.server.util.Util;
import fraunhofer.sit.archisoft.server.web.BaseAction;
import fraunhofer.sit.dssc.AlgorithmSpec;
import fraunhofer.sit.dssc.Validator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Action, die die Gueltigkeit der Redundanzpfade fuer die Redundanztabelle ermittelt.
 */
public class PrefillRedundancyAction extends BaseAction implements Serializable {
    /**
     * ID fuer Serializable-Schnittstelle.
     */
    private static final long serialVersionUID = -3657747528491049692L;

    /**
     * Interne Klasse, die einen Eintrag in der RedundancyTable repräsentiert.
     */
    public class RedundancyTable implements Serializable {
        /**
         * ID fuer Serializable-Schnittstelle.
         */
        private static final long serialVersionUID = 4039474539464888993L;

        /**
         * Pfad, in dem der Eintrag gilt.
         */
        String path;

        /**
         * Zeigt an, ob der Algorithmus mit der Redundanz gültig ist.
         */
        Boolean valid;

        /**
         * @return the path
         */
        public String getPath() {
            return path;
        }

        /**
         * @param path
         *            the path to set
         */
        public void setPath(String path) {
            this.path = path;
        }

        /**
         * @return the valid
         */
        public Boolean getValid() {
            return valid;
        }

        /**
         * @param valid
         *            the valid to set
         */
        public void setValid(Boolean valid) {
            this.valid = valid;
        }
    }

    /**
     * Lade auf Basis der Auswahl im Manual-Menu die notwendigen Daten aus der
     * Datenbank und prüfe diese anschliessend ueber ein Modul des
     * DSSC-Projektes. Die daraus gewonnen Erkenntnisse werden die Basis fuer die
     * Entscheidung, welche Konstellation von Redundanz und Algorithmus
     * verwendet werden kann.
     * 
     * @param mapping
     *            Action-Mapping
     * @param form
     *            ActionForm
     * @param req
     *            HttpServletRequest
     * @param res
     *            HttpServletResponse
     * @return ActionForward "redundancy"
     */
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res)
            throws Exception {

        // session
        HttpSession httpSession = req.getSession();
        ArrayList<RedundancyTable> lstTable = null;
        try {
            ComponentConfigurator conf = ComponentConfigurator.getInstance();
            int iRed = conf.getRedundancy();

            // Pre-filled with iRed nulls so that set by path index works; a path without a hash
            // algorithm keeps a null row.
            lstTable = new ArrayList<RedundancyTable>();
            for (int i = 0; i < iRed; i++) {
                lstTable.add(i, null);
            }
            Validator dsscValidator = conf.getDsscValidator();
            AlgorithmSpec constr = null;

            Algorithm[] hashAlgs = DatabaseAccess.getAllHashAlgorithmsInRedundancy();
            for (Algorithm a : hashAlgs) {
                RedundancyTable red = new RedundancyTable();
                constr = new AlgorithmSpec();
                red.setPath(a.getHashAlgActualRedundancy().toString());
                constr.addOid(a.getOid());

                // Checked by OID only and for the default date, unlike the timestamp check below,
                // which also adds parameters.
                if (dsscValidator.isAlgorithmSuitable(constr))
                    red.setValid(Boolean.TRUE);
                else
                    red.setValid(Boolean.FALSE);

                // Redundancy numbers at or above iRed are not shown.
                if (iRed > (a.getHashAlgActualRedundancy())) {
                    lstTable.set(a.getHashAlgActualRedundancy(), red);
                }
            }

            Algorithm[] algs = DatabaseAccess.getAllAlgorithms();
            for (Algorithm a : algs) {
                // Only algorithms with a positive count are checked.
                Long iAffectedTimestamps = DatabaseAccess.isLastTimestampAlgorithm(a);
                if (iAffectedTimestamps > 0) {
                    ArrayList<Algorithm> dummyLst = new ArrayList<Algorithm>();
                    constr = new AlgorithmSpec();
                    constr.addOid(a.getOid());
                    String params = a.getParameters();
                    if (params != null) {
                        Hashtable<String, Integer> htb = Util.getParams4AlgConstraints(params);
                        Enumeration<String> key = htb.keys();
                        while (key.hasMoreElements()) {
                            String paramName = key.nextElement();
                            constr.addParameter(paramName, htb.get(paramName));
                        }
                    }
                    if (!dsscValidator.isAlgorithmSuitable(constr)) {
                        dummyLst.add(a);
                        for (int in = 0; in < iRed; in++) {
                            // isAlgorithmUsed takes a list, so the single algorithm is wrapped in
                            // one.
                            if (DatabaseAccess.isAlgorithmUsed(dummyLst, in)) {
                                // A path using such an algorithm is marked invalid. A null row
                                // is created for that path first.
                                RedundancyTable redChange = lstTable.get(in);
                                if (redChange == null) {
                                    redChange = new RedundancyTable();
                                    redChange.setPath(String.valueOf(in));
                                }
                                redChange.setValid(Boolean.FALSE);
                                lstTable.set(in, redChange);
                            }
                        }
                    }
                }
            }
        }

        catch (Exception e) {
            httpSession.removeAttribute("RED_SEARCH_RESULT_KEY");
            lstTable = null;
            e.printStackTrace(System.out);
            ActionMessages errorMessages = new ActionMessages();
            ActionMessage actionMsg = new ActionMessage("admin.manual.redundancy.errorPrepare");
            errorMessages.add("error", actionMsg);
            saveAppMessages(req, errorMessages, "APP_INTERNAL_ERROR_KEY");
        }

        // lstTable is null after any failure, so a partly checked list is never published.
        if (lstTable == null || lstTable.isEmpty())
            httpSession.removeAttribute("RED_SEARCH_RESULT_KEY");
        else
            httpSession.setAttribute("RED_SEARCH_RESULT_KEY", lstTable);

        return mapping.findForward("redundancy");
    }
}
