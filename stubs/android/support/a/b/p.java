// Stand-in for android.support.v4.app.Fragment (support-fragment 28.0.0).
package android.support.a.b;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class p extends Fragment {

    /** The fragment's index: negative while not attached. */
    public int g = -1;

    /** The arguments bundle (mArguments); may be assigned directly before the fragment is added. */
    public Bundle i;

    /** The root view made by a(LayoutInflater), null outside onCreateView..onDestroyView. */
    public View J;

    /** The host (mHost): null while detached. */
    public Host u;

    /** The host side of the fragment: a(Intent) starts an activity. */
    public final class Host {
        public void a(Intent intent) {
            startActivity(intent);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        g = 0;
        u = new Host();
        if (i == null) {
            i = getArguments();
        } else if (getArguments() == null) {
            setArguments(i);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        g = -1;
        u = null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        if (i == null) {
            i = getArguments();
        }
        a(savedInstanceState);
    }

    /** onCreate. */
    public void a(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        J = a(inflater);
        return J;
    }

    /** onCreateView with the container and saved state dropped. */
    public View a(LayoutInflater inflater) {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        J = null;
    }

    /** getString(int). */
    public final String a(int resId) {
        return getString(resId);
    }
}
