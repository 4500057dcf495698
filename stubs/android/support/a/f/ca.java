// Stand-in for android.support.v4.view.ViewPager.OnPageChangeListener (br forwards to it).
package android.support.a.f;

public interface ca {
    /** onPageScrolled, position and pixels dropped. */
    void a(float positionOffset);

    /** onPageScrollStateChanged. */
    void a(int state);
}
