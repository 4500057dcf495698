/*
 * Fragment for one of three intro pages, chosen by the page number stored in its arguments.
 * newInstance packs the number into a Bundle, and onCreate reads it back before onCreateView
 * inflates the matching layout. populateIntroText then fills the heading and body texts from
 * string resources. It can also be called again later with null to refill the texts of the view
 * already shown.
 */
package se.welroria.swish.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class IntroPageFragment extends Fragment {
	/**
	 * Page index, set in onCreate from the "arg_page_number" argument.
	 */
	int pageNumber;

	static IntroPageFragment newInstance(int pageNumber) {
		IntroPageFragment frag = new IntroPageFragment();
		Bundle arguments = new Bundle();
		arguments.putInt("arg_page_number", pageNumber);
		frag.setArguments(arguments);
		return frag;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView;
		// Page 1 uses fragment_intro2, page 2 uses fragment_intro3, and 0 or any other value uses
		// fragment_intro1. Inflating with a null parent means the root's layout_ attributes are
		// not applied from a container.
		switch (this.pageNumber) {
			case 1:
				rootView = inflater.inflate(se.welroria.swish.R.layout.fragment_intro2, null);
				break;
			case 2:
				rootView = inflater.inflate(se.welroria.swish.R.layout.fragment_intro3, null);
				break;
			default:
				rootView = inflater.inflate(se.welroria.swish.R.layout.fragment_intro1, null);
		}

		populateIntroText(rootView);
		return rootView;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.pageNumber = getArguments().getInt("arg_page_number");
	}

	/**
	 * A null rootView falls back to getView(); if that is null too, nothing is set.
	 */
	public final void populateIntroText(View rootView) {
		if (rootView == null) {
			rootView = getView();
		}
		if (rootView != null) {
			// The second body text is cleared on pages 0 and 1. Page 2 or any higher value fills
			// the third-page views, whose second body text becomes a link that opens
			// OpenHowItWorksListener.
			if (this.pageNumber == 0) {
				((TextView) rootView.findViewById(se.welroria.swish.R.id.txtIntroHeading))
						.setText(getString(se.welroria.swish.R.string.new_intro1_head));
				((TextView) rootView.findViewById(se.welroria.swish.R.id.txtIntroBody1))
						.setText(getString(se.welroria.swish.R.string.new_intro1_text));
				((TextView) rootView.findViewById(se.welroria.swish.R.id.txtIntroBody2)).setText(null);
			} else if (this.pageNumber == 1) {
				((TextView) rootView.findViewById(se.welroria.swish.R.id.txtIntroHeading2))
						.setText(getString(se.welroria.swish.R.string.new_intro2_head));
				((TextView) rootView.findViewById(se.welroria.swish.R.id.txtIntroBody12))
						.setText(getString(se.welroria.swish.R.string.new_intro2_text));
				((TextView) rootView.findViewById(se.welroria.swish.R.id.txtIntroBody22)).setText(null);
			} else {
				((TextView) rootView.findViewById(se.welroria.swish.R.id.txtIntroHeading3))
						.setText(getString(se.welroria.swish.R.string.new_intro3_head));
				((TextView) rootView.findViewById(se.welroria.swish.R.id.txtIntroBody13))
						.setText(getString(se.welroria.swish.R.string.new_intro3_text));

				TextView extraLink = (TextView) rootView.findViewById(se.welroria.swish.R.id.txtIntroBody23);
				extraLink.setText(getString(se.welroria.swish.R.string.new_intro3_link));
				extraLink.setOnClickListener(new OpenHowItWorksListener(this));
			}
		}
	}
}
