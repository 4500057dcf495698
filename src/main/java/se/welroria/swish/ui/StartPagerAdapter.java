package se.welroria.swish.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pager adapter that supplies the intro page fragments of the start activity.
 */
final class StartPagerAdapter extends FragmentPagerAdapter
{
	final StartActivity activity;

	public StartPagerAdapter(StartActivity activity, FragmentManager fm)
	{
		super(fm);
		this.activity = activity;
	}

	/**
	 * Builds a new intro page fragment each time a position is requested.
	 */
	@Override
	public final Fragment getItem(int position)
	{
		return IntroPageFragment.newInstance(position);
	}

	/**
	 * The intro always has three pages.
	 */
	@Override
	public final int getCount()
	{
		return 3;
	}
}
