package org.strongswan.android.security;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Pattern;

import org.strongswan.android.logic.StrongSwanApplication;
import org.strongswan.android.utils.Utils;

/**
 * Certificate store loading the certificates from the app's assets.
 */
public class AssertsCertificateStore {
    /**
     * Read-only store. An alias is "local:" plus 40 lowercase hex digits and maps to the asset
     * "certs/certificate-<hex>".
     */
    private static final String CERTS_FOLDER = "certs";

    private static final String FILE_PREFIX = "certificate-";
    private static final String ALIAS_PREFIX = "local:";
    private static final Pattern ALIAS_PATTERN = Pattern.compile("^local:[0-9a-f]{40}$");

    /**
     * Adding certificates is not supported.
     */
    public boolean addCertificate(Certificate cert) {
        return false;
    }

    /**
     * Deleting certificates is not supported.
     */
    public void deleteCertificate(String alias) {
    }

    /**
     * Get an X.509 certificate with the given alias.
     *
     * @param alias certificate alias (as returned by getCertificateAlias())
     * @return X.509 certificate, NULL if not found
     */
    public X509Certificate getCertificate(String alias) {
        // Only aliases matching the pattern reach the asset path, so nothing but 40 hex digits is
        // appended to it. A null alias throws from matcher().
        if (!ALIAS_PATTERN.matcher(alias).matches())
        {
            return null;
        }

        String keyGuid = alias.substring(ALIAS_PREFIX.length());

        try {
            AssetManager assets = StrongSwanApplication.getContext().getAssets();

            InputStream is = assets.open(CERTS_FOLDER + "/" + FILE_PREFIX+ keyGuid);
            try {
                try {
                    CertificateFactory cFactory = CertificateFactory.getInstance("X.509");

                    // Parses the first certificate in the asset. A parse failure is logged and
                    // falls through to null.
                    return (X509Certificate) cFactory.generateCertificate(is);
                } catch (CertificateException e) {
                    e.printStackTrace();
                }
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) { e.printStackTrace(); }

        return null;
    }

    /**
     * Get the date a certificate was created.
     *
     * @param alias certificate alias (as returned by getCertificateAlias())
     * @return creation date
     */
    public Date getCreationDate(String alias) {
        if (!ALIAS_PATTERN.matcher(alias).matches())
        {
            return null;
        }

        String keyGuid = alias.substring(ALIAS_PREFIX.length());

        try {
            AssetManager assets = StrongSwanApplication.getContext().getResources().getAssets();

            // Existence is checked by listing the folder, without opening or parsing the file.
            if (Arrays.asList(assets.list(CERTS_FOLDER)).contains(FILE_PREFIX+keyGuid))
            {
                // Assets carry no creation time. The current time serves as a non-null marker, and
                // containsAlias() relies on that.
                return new Date();
            }
        } catch (Exception e) { e.printStackTrace(); }

        return null;
    }

    /**
     * Get a set of certificate aliases.
     *
     * @return set of aliases
     */
    public ArrayList<String> aliases() {
        ArrayList<String> aliases = new ArrayList<>();
        try {
            AssetManager assets = StrongSwanApplication.getContext().getAssets();

            for (String asset: assets.list(CERTS_FOLDER))
            {
                // Assets without the prefix are skipped.
                if (asset.startsWith(FILE_PREFIX))
                {
                    String keyGuid = asset.substring(FILE_PREFIX.length());
                    aliases.add(ALIAS_PREFIX+keyGuid);
                }
            }

        } catch (Exception e) { e.printStackTrace(); }

        return aliases;
    }

    /**
     * Determine if there is an entry with the given alias, see aliases().
     *
     * @param alias alias
     * @return true if the alias exists
     */
    public boolean containsAlias(String alias) {
        return getCreationDate(alias) != null;
    }

    /**
     * Get the alias of the given certificate in the local certificate store.
     *
     * @param cert certificate
     * @return alias, NULL if the key id could not be computed
     */
    public String getCertificateAlias(Certificate cert) {
        String keyId = getKeyId(cert);

        return keyId != null ? ALIAS_PREFIX + keyId : null;
    }

    /**
     * Get public key fingerprint for the given certificate.
     *
     * @param certificate certificate
     * @return public key identifier
     */
    private String getKeyId(Certificate certificate) {
        String hexString = null;

        try {
            // SHA-1 yields 20 bytes, which is 40 hex characters, the length ALIAS_PATTERN expects.
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            byte[] publicKeyBytes = certificate.getPublicKey().getEncoded();
            String encoded = Utils.bytesToHex(messageDigest.digest(publicKeyBytes));

            hexString = encoded;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return hexString;
    }
}
