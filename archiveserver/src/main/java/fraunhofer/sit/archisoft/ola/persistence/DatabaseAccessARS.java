/*
 * Reads and writes ARSModel rows, each pairing an implementation class name with a Role, through
 * the Hibernate session returned by HibernateUtil. The transaction methods only delegate to
 * HibernateUtil, so a caller opens a transaction before setARS and ends it with a commit or a
 * rollback. setARS looks the class name up with getARSByClassname first, so a class name that is
 * already stored is not saved again.
 */
package fraunhofer.sit.archisoft.ola.persistence;

import fraunhofer.sit.archisoft.ola.model.ARSModel;
import fraunhofer.sit.archisoft.server.model.Role;
import fraunhofer.sit.archisoft.server.persistence.HibernateUtil;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;

public class DatabaseAccessARS {

    public static void beginTransaction() {
        HibernateUtil.beginTransaction();
    }

    public static void commitTransaction() {
        HibernateUtil.commitTransaction();
    }

    public static void rollbackTransaction() {
        HibernateUtil.rollbackTransaction();
    }

    /**
     * When the class name already exists, returns that row's id and ignores the passed role,
     * leaving the stored role unchanged. Otherwise it saves a new model and returns the identifier
     * Hibernate generates for it, cast to Long.
     */
    public static Long setARS(String classname, Role role) {

        Session session = HibernateUtil.getSession();

        ARSModel arsExisting = getARSByClassname(classname);

        if (arsExisting != null) {
            return arsExisting.getArsID();
        }

        ARSModel ars = new ARSModel();
        ars.setClassname(classname);
        ars.setRole(role);

        return (Long) session.save(ars);
    }

    /**
     * Matches the class name exactly and returns the first row the query yields, or null when
     * there is none.
     */
    public static ARSModel getARSByClassname(String classname) {

        Session session = HibernateUtil.getSession();

        Query query = session.createQuery("select a from ARSModel a where a.classname = :classname");

        query.setString("classname", classname);

        @SuppressWarnings("unchecked")
        List<ARSModel> list = query.list();

        if (!list.isEmpty()) {
            return list.get(0);
        }

        return null;
    }

    /**
     * Matches through the role association by role name and returns the first row the query
     * yields, or null. If several models share one role, which one is returned depends on the
     * query's result order.
     */
    public static ARSModel getARSByRole(String roleName) {

        Session session = HibernateUtil.getSession();

        Query query = session.createQuery("select a from ARSModel a where a.role.roleName = :roleName");

        query.setString("roleName", roleName);

        @SuppressWarnings("unchecked")
        List<ARSModel> list = query.list();

        if (!list.isEmpty()) {
            return list.get(0);
        }

        return null;
    }

    /**
     * Returns every stored model unfiltered, or an empty list when there are none.
     */
    public static List<ARSModel> getAllARSModels() {

        Session session = HibernateUtil.getSession();

        Query query = session.createQuery("select a from ARSModel a");

        @SuppressWarnings("unchecked")
        List<ARSModel> getAllARSModels = query.list();

        return getAllARSModels;
    }
}
