/*
 * Builds the key string by decoding an array of longs and appending a fixed suffix, then stores it
 * in EncryptionService.KEY.
 */
package robust.shared.enc;

public class EncryptionServiceInitializer {
    private static final int NB_CHAR = 7;

    public EncryptionServiceInitializer() {

        long[] ints = {0L, 0L};
        EncryptionService.KEY = decrypter(ints) + "xxxxxx";
    }

    // Each long holds base-255 encoded characters, most significant first.
    private String decrypter(long[] crypted) {

        int len = crypted.length;
        if (len == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(len * NB_CHAR);
        // Walks the array from its end and inserts at index 0, so the characters of the first long
        // end up first.
        for (int i = len - 1; i >= 0; i--) {
            long value = crypted[i];

            while (value > 0) {
                sb.insert(0, (char) (value % 255));
                value /= 255;
            }
        }
        return sb.toString();
    }
}
