package se.welroria.swish.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Cross-fades the intro pages: the image, button and background of the target page fade in over
 * the source page while paging.
 */
final class StartPagerListener implements ViewPager.OnPageChangeListener
{
	// the activity we're interested in listening to
	final StartActivity activity;

	// the last progress level, used to skip too small alpha updates
	private float lastProgress;

	// construct the listener from the activity we're interested in listening to
	StartPagerListener(StartActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// Backward paging flips the progress, e.g. 0.3 becomes 0.7.
		if (activity.viewPager.getTo() < activity.viewPager.getFrom())
		{
			positionOffset = 1.0f - positionOffset;
		}

		// Update the alpha levels of the pages
		int targetPage = activity.viewPager.getTo();

		// Nothing fades when source and target are the same page. Otherwise an update needs
		// progress to rise by at least 1/18 (about 0.056) since the last one, and a falling value
		// never triggers one.
		if (targetPage != activity.viewPager.getFrom())
		{
			// If the difference is too small, don't redraw. May stutter
			if (positionOffset - lastProgress >= 0.055555556f)
			{
				// the to or from is correct
				activity.pageImages[targetPage].setVisibility(View.VISIBLE);
				activity.startButtons[targetPage].setVisibility(View.VISIBLE);
				activity.pageBackgrounds[targetPage].setVisibility(View.VISIBLE);

				// fade in the target
				activity.pageImages[targetPage].setAlpha(positionOffset);
				activity.startButtons[targetPage].setAlpha(positionOffset);
				activity.pageBackgrounds[targetPage].setAlpha(positionOffset);

				lastProgress = positionOffset;
			}
		}
	}

	@Override
	public final void onPageSelected(int position)
	{
	}

	@Override
	public final void onPageScrollStateChanged(int state)
	{
		int to = activity.viewPager.getTo();
		int from = activity.viewPager.getFrom();

		// idle state
		if (state == ViewPager.SCROLL_STATE_IDLE)
		{
			// Releasing the lock lets the next non-idle state redo the page setup below.
			activity.isLocked = false;

			// fix it to be fully on
			activity.pageImages[to].setAlpha(1.0f);
			activity.startButtons[to].setAlpha(1.0f);
			activity.pageBackgrounds[to].setAlpha(1.0f);

			// hide the page we came from
			activity.pageImages[from].setVisibility(View.GONE);
			activity.startButtons[from].setVisibility(View.GONE);
			activity.pageBackgrounds[from].setVisibility(View.GONE);

			// update the cached image
			activity.captureScreenshot();
		}
		else
		{
			// note this is called on every state transition - ie
			// dragging/idle/settling
			if (!activity.isLocked)
			{
				// isLocked makes this setup run once per transition, though the state passes
				// through both dragging and settling. -1 lets the first progress value of the
				// transition pass the 1/18 step.
				lastProgress = -1.0f;
				activity.isLocked = true;

				// bring the target page to the front
				activity.pageImages[to].bringToFront();
				activity.pageBackgrounds[to].bringToFront();
				activity.startButtons[to].bringToFront();

				// show the target and source pages, hide the rest
				for (int index = 0; index < activity.pageImages.length; index += 1)
				{
					// if it's the target, set it to total transparent for fade in
					if (index == to)
					{
						activity.pageImages[index].setVisibility(View.VISIBLE);
						activity.pageBackgrounds[index].setVisibility(View.VISIBLE);
						activity.startButtons[index].setVisibility(View.VISIBLE);
						activity.pageImages[index].setAlpha(0.0f);
						activity.pageBackgrounds[index].setAlpha(0.0f);
						activity.startButtons[index].setAlpha(0.0f);
					}
					// otherwise, the view that we are source is picked out
					else if (index == from)
					{
						activity.pageImages[index].setVisibility(View.VISIBLE);
						activity.pageBackgrounds[index].setVisibility(View.VISIBLE);
						activity.startButtons[index].setVisibility(View.VISIBLE);
						activity.pageImages[index].setAlpha(1.0f);
						activity.pageBackgrounds[index].setAlpha(1.0f);
						activity.startButtons[index].setAlpha(1.0f);
					}
					else
					{
						// hide everything else
						activity.pageImages[index].setVisibility(View.GONE);
						activity.pageBackgrounds[index].setVisibility(View.GONE);
						activity.startButtons[index].setVisibility(View.GONE);
					}
				}
			}
		}

	}

}
