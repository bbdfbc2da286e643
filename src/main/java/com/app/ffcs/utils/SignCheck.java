/*
 * Checks the app's signing certificate against an expected SHA-1 fingerprint given at
 * construction. check builds a fingerprint from the package's first signature and compares it as
 * an exact, case-sensitive string. The expected value must therefore be colon-separated upper-case
 * hex.
 */
package com.app.ffcs.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 签名校验: compares the SHA-1 fingerprint of the app's signing certificate with the expected one.
 */
public class SignCheck {

    private Context context;
    private String sha1;

    public SignCheck(Context context, String sha1) {
        this.context = context;
        this.sha1 = sha1;
    }

    /**
     * True only when the signing certificate's SHA-1 (colon-separated upper-case hex) equals the given one.
     */
    public boolean check() {
        String fingerprint = getCertificateSHA1Fingerprint();
        return fingerprint != null && fingerprint.equals(sha1);
    }

    private String getCertificateSHA1Fingerprint() {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                if (i > 0) {
                    sb.append(':');
                }
                // The & 0xFF maps a negative byte into 0–255 so that %02X gives two digits: -1
                // becomes "FF" and 10 becomes "0A". A 20-byte digest gives 59 characters.
                sb.append(String.format("%02X", digest[i] & 0xFF));
            }
            return sb.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            // A missing package or SHA-1 provider yields null, so check returns false instead of
            // throwing.
            return null;
        }
    }
}
