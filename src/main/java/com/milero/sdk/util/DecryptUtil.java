package com.milero.sdk.util;

/**
 * Encrypts the passwords kept in the local account table (AES through Utils).
 */
public class DecryptUtil {

    /**
     * encrypt and decrypt must use the same key, or stored passwords cannot be read back.
     */
    private static final String KEY = "local_account_k1";

    public static String encrypt(String password) {
        return Utils.encrypt(KEY, password);
    }

    public static String decrypt(String stored) {
        return Utils.decrypt(KEY, stored);
    }
}
