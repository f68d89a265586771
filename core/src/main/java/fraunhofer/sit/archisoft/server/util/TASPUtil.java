package fraunhofer.sit.archisoft.server.util;

import java.security.SecureRandom;

/**
 * Helper methods for TASP messages.
 */
public class TASPUtil {

    // generates a random 8 byte nonce that is neither a redundant leading 0x00 nor 0xFF
    public static byte[] generateNonce () {
        // Stays null if the SHA1PRNG instance cannot be created, so callers must handle a null
        // result.
        byte[] nonce = null;
        try {
            SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
            nonce = new byte[ 8 ];
            // The loop starts with all zero bytes, which match the second condition, so at least
            // one draw always happens. It redraws while the first byte is only a sign extension of
            // the second, as in minimal two's-complement encoding, so the value always fills all 8
            // bytes.
            while ( ( nonce[ 0 ] == -1 && nonce[ 1 ] < 0 ) || ( nonce[ 0 ] == 0 && nonce[ 1 ] >= 0 ) ) {
                random.nextBytes( nonce );
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return nonce;
    }

}
