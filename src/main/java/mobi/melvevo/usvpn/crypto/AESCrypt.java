package mobi.melvevo.usvpn.crypto;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts strings and byte arrays with AES in CBC mode.
 * <p/>
 * <p>The key is made from a password cut or padded to 16 characters.
 * The IV is fixed to all zero bytes. String results are hexadecimal.</p>
 * <p/>
 * <p>All the methods of this class are <code>static</code>.</p>
 */
@SuppressWarnings("unused")

public final class AESCrypt {

    private static final String AES_MODE = "AES/CBC/PKCS7Padding";
    private static final String CHARSET = "UTF-8";
    private static final String HASH_ALGORITHM = "SHA-256";

    private static final byte[] ivBytes = {
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
    };

    /**
     * Generate a secret key from a password, cut or padded with '0' to 16 characters
     *
     * @return new SecretKeySpec, AES is generated
     */
    private static SecretKeySpec generateKey(String password)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        if (password.length() > 16) {
            password = password.substring(0, 16);
        } else {
            for (int i = password.length(); i < 16; i++) {
                password += "0";
            }
        }
        byte[] bytes = password.getBytes(CHARSET);
        return new SecretKeySpec(bytes, "AES");
    }

    /**
     * Retrieve password from signature APK
     */
    private static String getPassword(Context context) {
        String password = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                password = new String(Base64.encode(md.digest(), 0));
            }
            if (password != null) {
                return password;
            }
        } catch (Exception ignored) {
        }
        return null;

    }

    /**
     * Encrypts a string with AES
     *
     * @return String
     */
    public static String encrypt(Context context, String plainText) {
        try {
            return encrypt(getPassword(context), plainText);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Encrypts a string with AES
     *
     * @return String
     */
    public static String encrypt(String password, String plainText) throws GeneralSecurityException {
        byte[] plainTextbytes;
        try {
            SecretKeySpec key = generateKey(password);
            plainTextbytes = plainText.getBytes(CHARSET);
            byte[] encrypted = encrypt(key, ivBytes, plainTextbytes);
            return byteToHex(encrypted);
        } catch (UnsupportedEncodingException e) {
            throw new GeneralSecurityException(e);
        }
    }

    /**
     * Encrypts a byte array, which is a normal part of the
     * encrypt(password, plainTextString) method.
     *
     * @return byte[]
     * @throws GeneralSecurityException
     */
    public static byte[] encrypt(SecretKeySpec key, byte[] iv, byte[] message)
            throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(AES_MODE);
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
        return cipher.doFinal(message);
    }

    /**
     * Decrypts a string with AES
     *
     * @return String
     */
    public static String decrypt(Context context, String cipherText) {
        try {
            return decrypt(getPassword(context), cipherText);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decrypts a string with AES
     *
     * @return String
     */
    public static String decrypt(String password, String cipherText)
            throws GeneralSecurityException {
        try {
            SecretKeySpec key = generateKey(password);
            byte[] encrypted = AESCrypt.hexToBytes(cipherText.toCharArray());
            byte[] decrypted = decrypt(key, ivBytes, encrypted);
            return new String(decrypted, CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new GeneralSecurityException(e);
        }
    }

    /**
     * Decrypts a byte[] array
     *
     * @return byte[]
     * @throws GeneralSecurityException
     */
    public static byte[] decrypt(SecretKeySpec key, byte[] iv, byte[] encrypted)
            throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(AES_MODE);
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
        return cipher.doFinal(encrypted);
    }

    public static boolean DEBUG_LOG_ENABLED = true;

    private static final String TAG = "XMOB ";

    private static void log(String what, byte[] bytes) {
        if (DEBUG_LOG_ENABLED) {
            Log.d(TAG, what + "[" + bytes.length + "] [" + bytesToHex(bytes) + "]");
        }
    }

    private static void log(String what, String value) {
        if (DEBUG_LOG_ENABLED) {
            Log.d(TAG, what + "[" + value.length() + "] [" + value + "]");
        }
    }

    /**
     * Converts a byte array to an upper-case hexadecimal string,
     * two characters per byte.
     *
     * @return The representation of the bytes in hexadecimal.
     */
    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        int v;

        for (int j = 0; j < bytes.length; j++) {
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = ("0123456789ABCDEF".toCharArray())[v >>> 4];
            hexChars[j * 2 + 1] = ("0123456789ABCDEF".toCharArray())[v & 0x0F];
        }
        return new String(hexChars);
    }

    private AESCrypt() {

    }

    /**
     * Converts a byte array to a lower-case hexadecimal string,
     * two characters per byte.
     *
     * @return String
     */
    public static String byteToHex(byte[] byteArray) {
        StringBuilder digest = new StringBuilder();
        String hexLetters = "0123456789abcdef";
        for (int i = 0; i < byteArray.length; i++) {
            digest.append(hexLetters.charAt((byteArray[i] >>> 4) & 0x0f)).append(hexLetters.charAt((byteArray[i] & 0x0f)));
        }
        return digest.toString();
    }

    /**
     * Converts a hexadecimal string to a byte array.
     *
     * @return byte[]
     */
    public static byte[] hexToBytes(char[] charArray) {
        byte[] byteArray = new byte[charArray.length / 2];
        int b;
        for (int i = 0; i < byteArray.length; i++) {
            b = Character.digit(charArray[i * 2], 16) << 4
                    | Character.digit(charArray[i * 2 + 1], 16);
            if (b > 127)
                b -= 256;
            byteArray[i] = (byte) b;
        }
        return byteArray;
    }
}  // class AESCrypt
