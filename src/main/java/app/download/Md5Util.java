/*
 * Hashes a string with MD5 into lowercase hex.
 */
package app.download;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String md5(String input) {
        try {
            // Empty or null input, and a missing MD5 provider, both give an empty string instead
            // of a hash.
            if (TextUtils.isEmpty(input)) {
                return "";
            }

            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input is hashed according
            // to that charset.
            byte[] bytes = md.digest(input.getBytes());

            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff turns a negative byte such as -1 into 255 ("ff"). A one-digit
                // result such as "a" gets a leading zero, so the output is always 32 characters.
                String s = Integer.toHexString(0xff & b);
                if (s.length() == 1) {
                    sb.append("0");
                }
                sb.append(s);
            }
            return sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

}
