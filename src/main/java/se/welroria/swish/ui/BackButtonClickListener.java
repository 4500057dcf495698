/*
 * Handles the navigation bar's back button. An activity started with EXTRA_LAUNCHED_FROM_MENU set
 * brings the main activity back to the top, and any other activity simply finishes.
 */
package se.welroria.swish.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;

final class BackButtonClickListener implements View.OnClickListener {
    final NavigationBar navBar;
    final Activity activity;

    BackButtonClickListener(NavigationBar navbar, Activity activity) {
        this.navBar = navbar;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = activity.getIntent();
        // Cleared on every press, whichever branch runs.
        MobilePaymentsActivity.openedFromMenu = false;
        if (intent != null
            && intent.getBooleanExtra("EXTRA_LAUNCHED_FROM_MENU", false))
        {
            Intent mainIntent = new Intent(MobilePaymentsApp.getAppContext(), MobilePaymentsActivity.class);
            // With CLEAR_TOP and SINGLE_TOP an existing main activity is reused and the activities
            // above it are finished, instead of a new instance being stacked.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            mainIntent.putExtra("EXTRA_LAUNCHED_FROM_MENU", false);
            activity.startActivity(mainIntent);
            // Fade animations replace the default transition.
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
        else
        {
            try
            {
                // Exceptions from finish() are swallowed.
                activity.finish();
            }
            catch(Exception ex)
            {}
        }
    }
}
