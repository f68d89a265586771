/*
 * Prepares the manual renewal page. It checks every stored algorithm with the validator twice: at
 * the current instant, and again a configured number of months ahead. From these checks it derives
 * a status code per redundancy path and publishes rows, statuses and dates as session and request
 * attributes before forwarding to "renew". All work happens in one pass over the database
 * algorithms. Per-algorithm statuses are merged into a path-wide table, timestamp rows are
 * gathered with their path index, and the earliest validity end per path is tracked in request
 * attributes named minDate plus the index. Attributes from an earlier run are removed first, and
 * the database session is closed at the end whether or not a step failed.
 */
package fraunhofer.sit.archisoft.server.web.admin.manual;

import fraunhofer.sit.archisoft.server.ComponentConfigurator;
import fraunhofer.sit.archisoft.server.model.Algorithm;
import fraunhofer.sit.archisoft.server.persistence.DatabaseAccess;
import fraunhofer.sit.archisoft.server.util.Util;
import fraunhofer.sit.archisoft.server.web.ApplicationResources;
import fraunhofer.sit.archisoft.server.web.BaseAction;
import fraunhofer.sit.archisoft.server.xml.ArchiSoftServer;
import fraunhofer.sit.archisoft.util.algorithmconfig.AlgorithmConfigurationProvider;
import fraunhofer.sit.archisoft.util.algorithmconfig.xml.AlgorithmConfiguration;
import fraunhofer.sit.archisoft.util.algorithmconfig.xml.JavaIdentifier;
import fraunhofer.sit.dssc.AlgorithmEvaluation;
import fraunhofer.sit.dssc.AlgorithmSpec;
import fraunhofer.sit.dssc.Validator;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Action, die die Tabellen der manuellen Erneuerung mit Informationen zu
 * Hashbaum- und Zeitstempelalgorithmen je Redundanzpfad fuellt.
 */
public class PrefillManualAction
    extends BaseAction
    implements Serializable
{
    /**
     * ID fuer Serializable-Schnittstelle.
     */
    private static final long serialVersionUID = -1404673798678477500L;

    /**
     * Klasse, die eine Zeitstempel-Zeile in der Tabelle beschreibt.
     */
    public class TimestampResult
            implements Serializable
    {

        /**
         * The class is not static, so each row holds a reference to the enclosing action, and
         * serializing a row also writes that action.
         */
        private static final long serialVersionUID = 6730646893929210021L;
        /**
         * Display text of the algorithm: its OID, three spaces and the first JCE name known for
         * that OID. When the algorithm has parameters, an HTML line break and the parameter string
         * follow.
         */
        private String alg;
        /**
         * Localized text of the date the validator reports as the end of the algorithm's validity.
         */
        private String endSecurity;
        /**
         * Timestamp status taken from the action: 1 when unaffected, 0 when unsuitable today, 3
         * when unsuitable at the end of the validity horizon.
         */
        private Integer iValidity;

        /**
         * Liefert den Validierungsstatus des Zeitstempelalgorithmus.
         *
         * @return Status als Zahl
         */
        public Integer getIValidity() {
            return iValidity;
        }

        /**
         * Setzt den Validierungsstatus des Zeitstempelalgorithmus.
         *
         * @param validity Status des Algorithmus als Zahl
         */
        public void setIValidity(Integer validity) {
            // The action passes an unboxed int that is only ever 0, 1 or 3, so this field is never
            // null once the row is built.
            iValidity = validity;
        }

        /**
         * Liefert das Ende der Sicherheit des Zeitstempelalgorithmus.
         *
         * @return Ende der Sicherheit des Zeitstempelalgorithmus
         */
        public String getEndSecurity() {
            return endSecurity;
        }

        /**
         * Setzt das Ende der Sicherheit des Zeitstempelalgorithmus.
         *
         * @param endSecurity Ende der Sicherheit des Zeitstempelalgorithmus
         */
        public void setEndSecurity(String endSecurity) {
            this.endSecurity = endSecurity;
        }

        /**
         * Liefert den Algorithmus des Zeitstempels.
         *
         * @return Algorithmus des Zeitstempels
         */
        public String getAlg() {
            return alg;
        }

        /**
         * Setzt den Algorithmus des Zeitstempels.
         *
         * @param hashAlg Algorithmus des Zeitstempels
         */
        public void setAlg(String hashAlg) {
            alg = hashAlg;
        }
    }

    /**
     * Klasse, die eine Hashtree-Zeile in der Tabelle beschreibt.
     */
    public class HashtreeResult
            implements Serializable
    {
        /**
         * ID f&uuml;r Serializable-Schnittstelle.
         */
        private static final long serialVersionUID = 6502669928208927993L;

        /**
         * Same format as the timestamp text but without the parameter part: OID, three spaces and
         * the first JCE name.
         */
        private String hashAlg;

        /**
         * Path number as text, taken from the algorithm's actual redundancy rather than from the
         * action's loop index.
         */
        private String redundancy;

        private String endSecurity;

        /**
         * Starts as its own empty list, but the action replaces it with one list shared by every
         * row of the request. The first entry of that list is the localized label for automatic
         * choice.
         */
        private List<String> hashAlgorithms = new ArrayList<String>();

        /**
         * True when the database returns any reserved algorithm for the row's path.
         */
        private boolean isReserved;

        /**
         * Hashtree status: 1 when unaffected, 0 when unsuitable today, 5 when unsuitable at the
         * end of the validity horizon.
         */
        private Integer iValidity;

        /**
         * Liefert den Validierungsstatus des Hashbaumalgorithmus.
         *
         * @return Status als Zahl
         */
        public Integer getIValidity() {
            return iValidity;
        }

        /**
         * Setzt den Validierungsstatus des Hashbaumalgorithmus.
         *
         * @param validity Status des Algorithmus als Zahl
         */
        public void setIValidity(Integer validity) {
            iValidity = validity;
        }

        /**
         * Liefert das letzte Sicherheitsintervall in dem der Hashbaum
         * sicher war.
         *
         * @return letzes Sicherheitsintervall des Hashbaumalgorithmus
         */
        public String getEndSecurity() {
            return endSecurity;
        }

        /**
         * Setzt das letzte Sicherheitsintervall in dem der Hashbaum 
         * sicher war.
         *
         * @param endSecurity letzes Sicherheitsintervall des Hashbaumalgorithmus 
         */
        public void setEndSecurity(String endSecurity) {
            this.endSecurity = endSecurity;
        }

        /**
         * Liefert den Algorithmus des Hashbaums.
         *
         * @return Algorithmus des Hashbaums
         */
        public String getHashAlg() {
            return hashAlg;
        }

        /**
         * Setzt den Algorithmus des Hashbaums.
         *
         * @param hashAlg Algorithmus des Hashbaums
         */
        public void setHashAlg(String hashAlg) {
            this.hashAlg = hashAlg;
        }

        /**
         * Liefert die Redundanz des Hashbaums.
         *
         * @return Redundanz des Hashbaums
         */
        public String getRedundancy() {
            return redundancy;
        }

        /**
         * Setzt die Redundanz des Hashbaums.
         *
         * @param redundancy Redundanz des Hashbaums
         */
        public void setRedundancy(String redundancy) {
            this.redundancy = redundancy;
        }

        /**
         * Liefert eine Liste der Algorithmen, die für die Auswahl eines
         * Ersatz-Hashbaumalgorithmus bereitstehen.
         *
         * @return Liste der Ersatzalgorithmen
         */
        public List<String> getHashAlgorithms() {
            return hashAlgorithms;
        }

        /**
         * Setzt die Liste der Algorithmen für die Auswahl eines Ersatz-Hashbaumalgorithmus.
         *
         * @param hashAlgorithms Liste der Algorithmen
         */
        public void setHashAlgorithms(List<String> hashAlgorithms) {
            this.hashAlgorithms = hashAlgorithms;
        }

        /**
         * Fuegt einen Algorithmus in die Liste der zur Auswahl stehenden Algorithmen
         * fuer den Hashbaum
         *
         * @param sAlg zur Auswahl stehender Algorithmus
         */
        public void addHashAlgorithm(String sAlg) {
            // Once setHashAlgorithms has installed the shared list, an entry added here shows up
            // in the choices of every row holding that list.
            hashAlgorithms.add(sAlg);
        }

        /**
         * Liefert zurueck, ob der Hashbaum reserviert ist.
         *
         * @return <code>true</code> falls der Hashbaum reserviert ist,
         *         <code>false</code> sonst
         */

        public boolean isReserved() {
            return isReserved;
        }

        /**
         * Setzt die Information <code>ob der Hashbaum reserviert ist</code>.
         *
         * @param isReserved s.o.
         */
        public void setReserved(boolean isReserved) {
            this.isReserved = isReserved;
        }
    }

    /**
     * Liest die Informationen ueber die bereits getaetigten Einstellungen und speichert
     * diese im Session-Scope, um sie auf der Seite anzuzeigen.
     *
     * @param mapping
     *            Action-Mapping
     * @param form
     *            ActionForm
     * @param req
     *            HttpServletRequest
     * @param res
     *            HttpServletResponse
     * @return ActionForward "renew"
     */
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res)
            throws Exception
    {

        // session and locale
        HttpSession httpSession = req.getSession();
        // Locale kept by Struts in the session; it drives the automatic-choice label and every
        // date string produced below.
        Locale locale = (Locale) httpSession.getAttribute("org.apache.struts.action.LOCALE");

        // Maps each row object to its path index. TimestampResult keeps Object identity for
        // equality, so every row is a distinct key even when two rows carry the same text.
        Hashtable<TimestampResult, Integer> htbTimestamps = new Hashtable<TimestampResult, Integer>();
        try
        {
            ComponentConfigurator conf = ComponentConfigurator.getInstance();
            // Number of redundancy paths. Every per-path attribute below is named with an index
            // from 0 up to this value minus one.
            int iRed = conf.getRedundancy();

            // remove attributes from a previous search
            httpSession.removeAttribute("THREATENED_TIMESTAMP_ALGS");
            httpSession.removeAttribute("NUMBER_RED");
            httpSession.removeAttribute("TSP_SERVICES");
            for (int i = 0; i < iRed; i++)
            {
                // Setting a request attribute to null removes it, so the search for the earliest
                // end date starts empty for each path.
                req.setAttribute("minDate" + i, null);
                httpSession.removeAttribute("HASH_SEARCH_RESULT_KEY" + i);
                httpSession.removeAttribute("VALIDITY_KEY" + i);
                httpSession.removeAttribute("TSP_SEARCH_RESULT_KEY" + i);
            }

            Validator dsscValidator = conf.getDsscValidator();
            AlgorithmConfigurationProvider algConfProvider = conf.getAlgorithmConfigurationProvider();

            Algorithm[] hashAlgs = DatabaseAccess.getAllHashAlgorithmsInRedundancy();

            List<String> lstHashAlgs = new ArrayList<String>();
            // The localized automatic option always heads the replacement choices; specific
            // algorithms follow in the order the validator returned them.
            lstHashAlgs.add(ApplicationResources.getString("admin.manual.renew.auto", locale));

            AlgorithmConfigurationProvider provider = conf.getAlgorithmConfigurationProvider();

            // Algorithms the validator accepts today. A null result leaves only the automatic
            // option in the choice list.
            AlgorithmEvaluation[] evaluations = dsscValidator.getSuitableAlgorithms(new Date());
            List<AlgorithmEvaluation> suitableHashAlgs = new ArrayList<AlgorithmEvaluation>();

            if (evaluations != null) {
                for (AlgorithmEvaluation evaluation : evaluations)
                {
                    // Only the first OID of an evaluation is looked up, and evaluations whose OID
                    // has no hash algorithm configuration are dropped.
                    AlgorithmConfiguration.HashAlgorithm hashAlg = provider.getHashAlgorithmByOID(evaluation.getOIDs()[0]);
                    if (hashAlg != null)
                        suitableHashAlgs.add(evaluation);
                }               
            }

            for (AlgorithmEvaluation evaluation : suitableHashAlgs)
            {
                boolean stat = true;
                String oidTest = evaluation.getOIDs()[0];

                // get corresponding java identifier
                JavaIdentifier[] javaIds = provider.getJavaIdentifiersByOID(oidTest);

                // An algorithm is offered only when it has Java identifiers and is not already the
                // hash algorithm of some path; stat turns false on the first such match.
                if (javaIds != null && javaIds.length > 0)
                {
                    for (Algorithm hashAlg : hashAlgs)
                    {
                        if (hashAlg.getOid().equals(oidTest))
                        {
                            stat = false;
                            break;
                        }
                    }
                }

                if (stat && javaIds != null && javaIds.length > 0)
                {
                    // The first JCE name stands for the algorithm in the choice list.
                    lstHashAlgs.add(javaIds[0].getJCEName());
                }

            }

            // Find threatened algorithms
            ArrayList<Algorithm> lstThreatenedAlgs = new ArrayList<Algorithm>();
            // One time value serves both checks, so the horizon is counted from the same instant
            // as the current check.
            long currentDate = new Date().getTime();
            Date triggerDate = conf.getNextFireTimeOfTrigger();
            Algorithm[] allAlg = DatabaseAccess.getAllAlgorithms();
            // Status per path for the current algorithm only. It is recreated for each algorithm
            // and merged into htbStatusAll at the end of that iteration. Codes: 0 invalid, 3
            // threatened timestamp, 5 threatened hashtree.
            Hashtable<Integer, Integer> htbStatusPath = null;
            Hashtable<Integer, Integer> htbStatusAll = new Hashtable<Integer, Integer>();
            for (Algorithm a: allAlg)
            {
                htbStatusPath = new Hashtable<Integer, Integer>();
                AlgorithmSpec constr = new AlgorithmSpec();

                // Both start at 1, the unaffected code, and keep it unless a check below changes
                // it.
                int iValidityTsp = 1;
                int iValidityHashtree = 1;

                debug("Check algorithm with oid " + a.getOid());
                constr.addOid(a.getOid());
                if (a.getParameters() != null)
                {
                    // Stored parameters are parsed into name and integer pairs for the validator.
                    // Names and values are paired by reading the keys and elements enumerations of
                    // the same Hashtable in step.
                    Hashtable<String, Integer> htb = Util.getParams4AlgConstraints(a.getParameters());
                    Enumeration<String> key = htb.keys();
                    Enumeration<Integer> value = htb.elements();
                    while (key.hasMoreElements())
                    {
                        constr.addParameter(key.nextElement(), value.nextElement());
                    }
                }

                logger.debug("HashInfo00: " + constr.getOIDs()[0] + " - "
                        + a.getAlgID() + " - " + dsscValidator.isAlgorithmSuitable(constr, new Date(currentDate)));
                // First check, at the current instant. The first path whose current hash algorithm
                // is this one, or whose timestamps use it, is marked 0, and the loop stops there.
                // Example with three paths where only path 1 hashes with this algorithm: path 0 is
                // passed over unless its timestamps use it, path 1 gets 0, and path 2 is not
                // looked at.
                if (!dsscValidator.isAlgorithmSuitable(constr, new Date(currentDate)))
                {
                    for (int i=0; i<iRed; i++)
                    {
                        if (htbStatusPath.get(i) != null && htbStatusPath.get(i) == 0 )
                            continue;
                        if (DatabaseAccess.getCurrentHashalgorithm(i).getAlgID() == a.getAlgID())
                        {
                            error("Redundance path '" + i + "' is invalid because of invalid hashtree algorithm!");
                            htbStatusPath.put(i, 0); //invalid hashtree-alg

                            iValidityHashtree = 0; //invalid hashtree-alg
                            // A hashtree match also sets the timestamp code when the same path's
                            // timestamps use the algorithm.
                            if (DatabaseAccess.isAlgorithmUsedInTimestamp(a, i))
                            {
                                error("Redundance path '" + i + "' is invalid because of invalid timestamp!");
                                iValidityTsp = 0; //invalid tsp-alg
                            }
                            break;
                        }
                        else
                        {
                            if (DatabaseAccess.isAlgorithmUsedInTimestamp(a, i))
                            {
                                error("Redundance path '" + i + "' is invalid because of invalid timestamp!");
                                htbStatusPath.put(i, 0); //invalid alg (no matter if tsp or hashtree alg)
                                iValidityTsp = 0; //invalid tsp-alg
                                break;
                            }
                        }
                    }
                }

                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(currentDate);
                // Second check at the horizon, which is the current instant moved forward by the
                // configured number of months. With a horizon of 6, an algorithm the validator
                // accepts today but not six months later counts as threatened.
                cal.add(Calendar.MONTH, conf.getAlgorithmValidityHorizon());
                logger.debug("HashInfo01: " + constr.getOIDs()[0] + " - " + a.getAlgID()
                                                  + " - " + dsscValidator.isAlgorithmSuitable(constr, cal.getTime())
                                                  + " - iRed : " + iRed);
                // Paths that already hold a status for this algorithm, such as one marked invalid
                // by the first check, are skipped. The first remaining path that uses the
                // algorithm for its hashtree or its timestamps gets 5 or 3, and the loop stops.
                if (!dsscValidator.isAlgorithmSuitable(constr, cal.getTime()))
                {
                    for (int i=0; i<iRed; i++)
                    {
                        logger.debug("htbStatusPath: " + htbStatusPath.get(i));
                        if (htbStatusPath.get(i) != null)
                            continue;
                        logger.debug("algo used as timestamp: " + DatabaseAccess.isAlgorithmUsedInTimestamp(a, i));
                        logger.debug("vergleich 1: " + (DatabaseAccess.getCurrentHashalgorithm(i).getAlgID() == a.getAlgID()));
                        if (DatabaseAccess.getCurrentHashalgorithm(i).getAlgID() == a.getAlgID())
                        {
                            logger.info("Algorithm is threatened in hashtree scope for red " + i);
                            htbStatusPath.put(i, 5); // threatened hash-tree
                            iValidityHashtree = 5; // threatened hash-tree
                            if (DatabaseAccess.isAlgorithmUsedInTimestamp(a, i))
                            {
                                logger.info("Algorithm is threatened in timestamp scope for red " + i);
                                // Each add is followed by a break. So an algorithm enters the
                                // threatened list at most once per iteration, and only when some
                                // path's timestamps use it.
                                lstThreatenedAlgs.add(a); // threatened timestamp
                                iValidityTsp = 3; // threatened timestamp
                            }
                            break;
                        }
                        else
                        {
                            if (DatabaseAccess.isAlgorithmUsedInTimestamp(a, i))
                            {
                                logger.info("Algorithm is threatened in timestamp scope for red " + i);
                                lstThreatenedAlgs.add(a); // threatened timestamp
                                htbStatusPath.put(i, 3); // threatened timestamp
                                iValidityTsp = 3; // threatened timestamp
                                break;
                            }
                        }
                    }
                }

                // Timestamps of all algorithms
                for (int i=0; i<iRed; i++)
                {
                    // Every path whose timestamps use the algorithm gets a row, whatever its
                    // status. The row carries the single timestamp code found above for this
                    // algorithm, not a code computed for that particular path.
                    if (DatabaseAccess.isAlgorithmUsedInTimestamp(a, i))
                    {
                        logger.debug("adding timestamp:" + a.getAlgID());
                        TimestampResult timestampResult = new TimestampResult();
                        // An algorithm without Java identifiers makes this index access throw,
                        // which ends the whole preparation in the catch block.
                        String algName = a.getOid() + "   "
                                + algConfProvider.getJavaIdentifiersByOID(a.getOid())[0].getJCEName();
                        String params = a.getParameters();
                        if (params != null) {
                            algName = algName + "<br>" + params;
                        }
                        timestampResult.setAlg(algName);
                        timestampResult.setIValidity(iValidityTsp);

                        // Keeps the earliest validity end per path. The attribute holds a Date
                        // until the final pass turns it into text, so this comparison has to
                        // happen before that conversion.
                        Date estimatedDate = dsscValidator.getValidityEnd(constr);
                        if (req.getAttribute("minDate"+i) == null
                                || estimatedDate.before((Date)req.getAttribute("minDate"+i)))
                        {
                            req.setAttribute("minDate"+i, estimatedDate);
                        }
                        timestampResult.setEndSecurity(convertDate2String(estimatedDate, locale));
                        htbTimestamps.put(timestampResult, i);
                    }

                    // Hashtree of all algorithms
                    if (DatabaseAccess.getCurrentHashalgorithm(i).getAlgID() == a.getAlgID())
                    {
                        // Built for each path whose current hash algorithm is this one, combining
                        // reservation state, the shared choice list and the hashtree code found
                        // above.
                        HashtreeResult hr = new HashtreeResult();
                        // Reserved means only that the database holds some reserved algorithm for
                        // the path; that algorithm is not inspected here.
                        if (DatabaseAccess.getReservedAlgorithm(i) != null)
                        {
                            hr.setReserved(true);
                        }
                        else
                        {
                            hr.setReserved(false);
                        }
                        hr.setHashAlg(a.getOid() + "   "
                            + algConfProvider.getJavaIdentifiersByOID(a.getOid())[0].getJCEName());
                        hr.setRedundancy(a.getHashAlgActualRedundancy().toString());
                        // Every hashtree row receives the same list instance built before the
                        // loop.
                        hr.setHashAlgorithms(lstHashAlgs);
                        hr.setIValidity(iValidityHashtree);

                        Date estimatedDate = dsscValidator.getValidityEnd(constr);
                        if (req.getAttribute("minDate"+i) == null
                                || estimatedDate.before((Date)req.getAttribute("minDate"+i)))
                        {
                            req.setAttribute("minDate"+i, estimatedDate);
                        }
                        hr.setEndSecurity(convertDate2String(estimatedDate, locale));

                        ArrayList<HashtreeResult> lstHash4Red = new ArrayList<HashtreeResult>();
                        lstHash4Red.add(hr);
                        // The session key uses the algorithm's actual redundancy, while the
                        // request attribute below uses the loop index i. The one-row list replaces
                        // anything stored earlier under that key.
                        httpSession.setAttribute("HASH_SEARCH_RESULT_KEY" + a.getHashAlgActualRedundancy(), lstHash4Red);

                        req.setAttribute("currentHashAlg" + i,
                            algConfProvider.getJavaIdentifiersByOID(a.getOid())[0].getJCEName());
                    }
                }
                // A path keeps the first status an algorithm gave it, unless a later one makes it invalid.
                for (Integer i: htbStatusPath.keySet())
                    if (htbStatusAll.get(i) == null || htbStatusPath.get(i) == 0)
                        htbStatusAll.put(i, htbStatusPath.get(i));
            }
            // set session-attributes validity_key, timestamp-table
            for (int i=0; i<iRed; i++)
            {
                // Paths without any recorded status default to 1. The timestamp list may end up
                // empty when no algorithm is used in the path's timestamps.
                ArrayList<TimestampResult> lstTsp = new ArrayList<TimestampResult>();
                if (htbStatusAll.get(i) == null)
                    httpSession.setAttribute("VALIDITY_KEY" + i, 1);
                else
                    httpSession.setAttribute("VALIDITY_KEY" + i, htbStatusAll.get(i));

                Enumeration<TimestampResult> enumTspKeys = htbTimestamps.keys();
                Enumeration<Integer> enumTspElements = htbTimestamps.elements();
                // Walks keys and elements in step and keeps the rows whose path index equals i.
                // Example: rows A for path 0 and B for path 1 give path 0 the list with A only.
                while (enumTspElements.hasMoreElements())
                {
                    TimestampResult table = enumTspKeys.nextElement();
                    if (i == enumTspElements.nextElement())
                    {
                        lstTsp.add(table);
                    }
                }

                httpSession.setAttribute("TSP_SEARCH_RESULT_KEY" + i, lstTsp);
            }


            logger.debug("lstThreatenedAlgs size: " + lstThreatenedAlgs.size());
            httpSession.setAttribute("THREATENED_TIMESTAMP_ALGS", lstThreatenedAlgs);
            for (int i=0; i<iRed; i++) {
                if (req.getAttribute("minDate"+i) != null)
                {
                    // Replaces the Date with its localized text, so the view reads a string under
                    // the same attribute name.
                    req.setAttribute("minDate"+i, convertDate2String((Date)req.getAttribute("minDate"+i), locale));
                }
            }
            // The next trigger time is offered both as a Date and as localized text.
            req.setAttribute("triggerDate", triggerDate);
            req.setAttribute("stringTriggerDate",
                convertDate2String(triggerDate, locale));
            
            List<ArchiSoftServer.TimestampService> lstTSP = conf.getArchiSoftServer().getTimestampService();
            List<String> lstTspDescription = new ArrayList<String>();
            for (int i=0; i<lstTSP.size(); i++)
            {
                // Each configured timestamp service becomes one line of name, a comma and its URL.
                // A protocol the URL class does not know raises an exception that ends in the
                // catch block.
                URL url = new URL(lstTSP.get(i).getProtocol(), lstTSP.get(i).getHost(),
                                    (new Integer(lstTSP.get(i).getPort())).intValue(), lstTSP.get(i).getPath());
                lstTspDescription.add(lstTSP.get(i).getName() + ", " + url);
            }
            // These are set last, so after a failure earlier in the try block they stay removed
            // from the session.
            httpSession.setAttribute("NUMBER_RED", iRed);
            httpSession.setAttribute("TSP_SERVICES", lstTspDescription);

        }
        catch(Exception e)
        {
            // On failure the page still opens, with an error message stored under
            // APP_INTERNAL_ERROR_KEY. Attributes written before the failure stay in place.
            e.printStackTrace(System.out);
            ActionMessages errorMessages = new ActionMessages();
            ActionMessage actionMsg = new ActionMessage("admin.manual.renew.errorPrepare");
            errorMessages.add("error", actionMsg);
            saveAppMessages(req, errorMessages, "APP_INTERNAL_ERROR_KEY");
        }
        finally
        {
            // Runs on success and on failure, after all database reads of this request.
            DatabaseAccess.closeSession();
            
        }
        return mapping.findForward("renew");
    }
}
