// Stand-in for android.support.v4.app.FragmentManager: a wrapper around the real manager.
package android.support.a.b;

import android.support.v4.app.FragmentManager;

import java.util.List;

public final class z {
    public final FragmentManager real;

    public z(FragmentManager real) {
        this.real = real;
    }

    /** getFragments(); raw, because callers cast it to a list of p. */
    public List d() {
        return real.getFragments();
    }
}
