package com.lordaza.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the app's private files with AES (CBC, a random IV at the head of each file). The key
 * comes from the app's secret, made at random on first use and kept in PreferenceStore.
 */
public class CryptoHelper {
    private static final String TAG = CryptoHelper.class.getName();
    private static final String SECRET_KEY = "ENCRYPTION_SECRET";
    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    private static String secret;

    /** The AES key made from the secret. */
    public static class SecretKeys {
        private final SecretKeySpec key;

        SecretKeys(byte[] keyBytes) {
            key = new SecretKeySpec(keyBytes, "AES");
        }
    }

    public static synchronized String getSecret(Context context) {
        if (secret == null) {
            PreferenceStore store = new PreferenceStore(context);
            secret = store.getString(SECRET_KEY);
            if (secret == null) {
                byte[] random = new byte[32];
                new SecureRandom().nextBytes(random);
                secret = Base64.encodeToString(random, Base64.NO_WRAP);
                store.putString(SECRET_KEY, secret);
            }
        }
        return secret;
    }

    /** Restores a saved secret; null keeps the current one. */
    public static synchronized void storeSecret(Context context, @Nullable String value) {
        if (value == null) return;
        secret = value;
        new PreferenceStore(context).putString(SECRET_KEY, value);
    }

    @Nullable
    public static SecretKeys getKeys(Context context) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(getSecret(context).getBytes("UTF-8"));
            byte[] key = new byte[16];
            System.arraycopy(digest, 0, key, 0, 16);
            return new SecretKeys(key);
        } catch (Exception e) {
            Logger2.logException(TAG, e, true);
            return null;
        }
    }

    /** Writes bytes encrypted to file, replacing it. */
    public static void encryptToFile(File file, byte[] bytes, SecretKeys keys) {
        File tmp = null;
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, keys.key, new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(bytes);
            tmp = new File(file.getPath() + ".tmp");
            FileOutputStream out = new FileOutputStream(tmp);
            try {
                out.write(iv);
                out.write(data);
                out.getFD().sync();
            } finally {
                out.close();
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("rename failed: " + file);
            }
        } catch (Exception e) {
            if (tmp != null) tmp.delete();
            Logger2.logException(TAG, e, true);
        }
    }

    /** A stream of the file's decrypted content, or null when it cannot be opened. */
    @Nullable
    public static InputStream openDecryptStream(SecretKeys keys, File file) {
        try {
            FileInputStream in = new FileInputStream(file);
            byte[] iv = new byte[16];
            if (in.read(iv) != iv.length) {
                in.close();
                throw new IOException("file too short: " + file);
            }
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, keys.key, new IvParameterSpec(iv));
            return new CipherInputStream(in, cipher);
        } catch (Exception e) {
            Logger2.logException(TAG, e, true);
            return null;
        }
    }
}
