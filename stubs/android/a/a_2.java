// Stand-in for android.util.Base64 (decode, and encodeToString with NO_WRAP).
package android.a;

import android.util.Base64;

public final class a_2 {
    private a_2() {
    }

    /** Base64.decode(String, int). */
    public static byte[] a(String input, int flags) {
        return Base64.decode(input, flags);
    }

    /** Base64.encodeToString(byte[], NO_WRAP). */
    public static String a(byte[] input) {
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }
}
