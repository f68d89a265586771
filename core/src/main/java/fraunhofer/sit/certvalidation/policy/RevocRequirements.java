package fraunhofer.sit.certvalidation.policy;

import java.io.Serializable;

/**
 * Revocation checks allowed on end entity level and on intermediate CA level.
 */
public class RevocRequirements implements Serializable {

    private static final long serialVersionUID = 2596820599771713002L;

    /**
     * Index of the CRL check.
     */
    public static final int CRL_CHECK = 0;

    /**
     * Index of the OCSP check.
     */
    public static final int OCSP_CHECK = 1;

    /**
     * Index of the delta CRL check.
     */
    public static final int DELTA_CRL_CHECK = 2;

    /**
     * Bit length of array.
     */
    public static final int BIT_LENGTH = 3;

    /**
     * Revocation checks on end entity level. Element 0 is CRL check, 1 is OCSP check, 2 is delta CRL check.
     */
    private boolean[] mabEndEntity;

    /**
     * CA revocation checks on intermediate CA level. Element 0 is CRL check, 1 is OCSP check, 2 is delta CRL check.
     */
    private boolean[] mabCACert;

    /**
     * Standard constructor, which allows per default CRL checks on end entity level and on CA level. No OCSP or
     * Delta-CRL checks are allowed.
     */
    public RevocRequirements() {
        // The default is CRL checking only, on both levels. CRL_CHECK, OCSP_CHECK and
        // DELTA_CRL_CHECK must stay below BIT_LENGTH.
        mabEndEntity = new boolean[BIT_LENGTH];
        mabEndEntity[CRL_CHECK] = true;
        mabEndEntity[OCSP_CHECK] = false;
        mabEndEntity[DELTA_CRL_CHECK] = false;
        mabCACert = new boolean[BIT_LENGTH];
        mabCACert[CRL_CHECK] = true;
        mabCACert[OCSP_CHECK] = false;
        mabCACert[DELTA_CRL_CHECK] = false;
    }

    /**
     * Initializes new revocation requirements with the given boolean arrays for end entity checks and CA checks. The
     * array must have always 3 bits. Bitwise allowed checks are CRL check on element 0, OCSP check on element 1 and
     * delta CRL checks on element 2. If an array is not given or has a different length, only the CRL check is allowed
     * on that level.
     * 
     * @param abEndEntity
     *            boolean array with revocation checks allowed on end entity level.
     * @param abCACert
     *            boolean array with revocation checks allowed on intermediate CA level.
     */
    public RevocRequirements(boolean[] abEndEntity, boolean[] abCACert) {
        // Only arrays of exactly BIT_LENGTH elements are taken, and they are kept by reference.
        // Any other length falls back to CRL only for that level, e.g. {false, true} becomes
        // {true, false, false}.
        if (abEndEntity != null && abEndEntity.length == BIT_LENGTH) {
            this.mabEndEntity = abEndEntity;
        } else {
            this.mabEndEntity = new boolean[BIT_LENGTH];
            this.mabEndEntity[CRL_CHECK] = true;
            this.mabEndEntity[OCSP_CHECK] = false;
            this.mabEndEntity[DELTA_CRL_CHECK] = false;
        }
        if (abCACert != null && abCACert.length == BIT_LENGTH) {
            this.mabCACert = abCACert;
        } else {
            this.mabCACert = new boolean[BIT_LENGTH];
            this.mabCACert[CRL_CHECK] = true;
            this.mabCACert[OCSP_CHECK] = false;
            this.mabCACert[DELTA_CRL_CHECK] = false;
        }
    }

    @Override
    public RevocRequirements clone() {
        // The arrays are passed on, not copied, so the clone shares them with this instance.
        return new RevocRequirements(mabEndEntity, mabCACert);
    }

    /**
     * Returns the revocation checks allowed on end entity level.
     */
    public boolean[] getEndEntity() {
        // Returns the internal array, so writes into it change the allowed checks. getCACert
        // behaves the same way.
        return this.mabEndEntity;

    }

    /**
     * Returns the revocation checks allowed on intermediate CA level.
     */
    public boolean[] getCACert() {
        return this.mabCACert;
    }

    /**
     * Return the boolean value for the specified mode/type of revocation check on end entity certificate level.
     * 
     * @param iType
     *            The type of the revocation check (must be one of CRL_CHECK, OCSP_CHECK, DELTA_CRL_CHECK).
     * @return true if the specified type of revocation check is allowed on end entity level.
     */
    public boolean isEECheckAllowed(int iType) {
        // An iType outside 0 to 2 throws ArrayIndexOutOfBoundsException; the same holds for
        // isCACheckAllowed.
        return mabEndEntity[iType];
    }

    /**
     * Return the boolean value for the specified mode/type of revocation check on intermediate CA certificate level.
     * 
     * @param iType
     *            The type of the revocation check (must be one of CRL_CHECK, OCSP_CHECK, DELTA_CRL_CHECK).
     * @return true if the specified type of revocation check is allowed on intermediate CA level.
     */
    public boolean isCACheckAllowed(int iType) {
        return mabCACert[iType];
    }
}
