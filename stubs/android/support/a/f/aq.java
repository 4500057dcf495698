// Stand-in for android.support.v4.view.PagerAdapter: a marker that aj implements, accepted by br.setAdapter.
package android.support.a.f;

public interface aq {
}
