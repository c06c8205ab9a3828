/*
 * Encrypts and decrypts strings with AES in CBC mode, using a key and IV taken from static fields,
 * and writes ciphertext as lowercase hex. The cipher adds no padding, so encrypt first pads the
 * text with spaces to whole 16-byte blocks, and decrypt trims whitespace from both ends, which
 * removes that padding. Creating an instance runs the initializer, which sets the static key
 * before any cipher is built.
 */
package robust.shared.enc;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionService {
    public static String CIPHER = "AES/CBC/NoPadding";
    public static String AES = "AES";
    public static String IV = "fedcba9876543210";
    public static String KEY = "0123456789abcdef";
    public static String ENCODING = "UTF-8";

    /**
     * The initializer is created only for its side effect of resetting KEY, which each later
     * createCipher call reads.
     */
    public EncryptionService() {
        new EncryptionServiceInitializer();
    }

    /**
     * Returns an empty string on any failure. A successful result always has at least 32 hex
     * characters, because padding adds 1 to 16 bytes.
     */
    public String encrypt(String textPlain) {
        try {
            Cipher cipher = createCipher(Cipher.ENCRYPT_MODE);
            byte[] encrypted = cipher.doFinal(padString(textPlain).getBytes(ENCODING));
            return bytesToHex(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public String decrypt(String textCrypted) {
        try {
            Cipher cipher = createCipher(Cipher.DECRYPT_MODE);
            byte[] decrypted = cipher.doFinal(hexToBytes(textCrypted));
            return (new String(decrypted, ENCODING)).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    private Cipher createCipher(int cipherMode) throws Exception {
        IvParameterSpec ivSpecs = new IvParameterSpec(IV.getBytes(ENCODING));
        SecretKeySpec key = new SecretKeySpec(KEY.getBytes(ENCODING), AES);
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(cipherMode, key, ivSpecs);
        return cipher;
    }

    /**
     * Each byte becomes exactly two hex digits, with a leading 0 below 16: 0x0A gives 0a and -1
     * gives ff.
     */
    private static String bytesToHex(byte[] data) {
        if (data == null) {
            return null;
        } else {
            int len = data.length;
            String str = "";
            for (int i = 0; i < len; i++) {
                if ((data[i] & 0xFF) < 16) {
                    str = str + "0" + java.lang.Integer.toHexString(data[i] & 0xFF);
                } else {
                    str = str + java.lang.Integer.toHexString(data[i] & 0xFF);
                }
            }
            return str;
        }
    }

    /**
     * Reads two digits per byte. Input shorter than two characters gives null, and an odd trailing
     * digit is ignored.
     */
    private static byte[] hexToBytes(String str) {
        if (str == null || str.length() < 2) {
            return null;
        } else {
            int len = str.length() / 2;
            byte[] buffer = new byte[len];
            for (int i = 0; i < len; i++) {
                buffer[i] = (byte) java.lang.Integer.parseInt(
                        str.substring(i * 2, i * 2 + 2), 16
                );
            }
            return buffer;
        }
    }

    private static String padString(String source) throws Exception {
        // Pads to whole 16-byte blocks of the encoded text, not of its characters.
        int paddingChar = 16 - source.getBytes(ENCODING).length % 16;
        for (int i = 0; i < paddingChar; i++) {
            source = source + " ";
        }

        return source;
    }
}
