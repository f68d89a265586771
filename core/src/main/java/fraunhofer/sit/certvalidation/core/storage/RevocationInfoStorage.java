package fraunhofer.sit.certvalidation.core.storage;

/**
 * Interface RevocationInfoStorage for storage of revocation information
 * temporarily into the local certificate database.
 *
 *
 */
public interface RevocationInfoStorage {

}
