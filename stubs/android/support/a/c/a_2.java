// Stand-in for android.support.v4.content.ContextCompat (checkSelfPermission).
package android.support.a.c;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public final class a_2 {
    private a_2() {
    }

    /** ContextCompat.checkSelfPermission. */
    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
