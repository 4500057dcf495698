package se.welroria.swish.ui;

/**
 * Pager adapter that supplies the intro page fragments of the start activity.
 */
final class StartPagerAdapter extends android.support.a.b.aj
{
	final StartActivity activity;

	public StartPagerAdapter(StartActivity activity, android.support.a.b.z fm)
	{
		super(fm);
		this.activity = activity;
	}

	/**
	 * Builds a new intro page fragment each time a position is requested.
	 */
	@Override
	public final android.support.a.b.p a(int position)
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
