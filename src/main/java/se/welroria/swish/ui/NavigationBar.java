/*
 * Binds to the navigation bar view inside an activity and sets which of its parts show: a back
 * button, the logo or the title, settings and help. The constructor throws when the activity has
 * no bar, looks up each child view, clears the title and applies the four flags. The setters later
 * swap the title, the back button's icon and the listeners of the back and help buttons.
 */
package se.welroria.swish.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import se.welroria.swish.R;

public final class NavigationBar {
    /**
     * These defaults are overwritten by the constructor.
     */
    boolean showBackButton = false;
    boolean showLogo = true;
    boolean showSettings = true;
    boolean showHelp = true;
    View navigationBarView;
    ImageView logoView;
    ImageButton refreshButton;
    ImageButton settingsButton;
    TextView additionalText;
    ImageButton helpButton;
    TextView titleText;
    Button logOutButton;
    Context appContext;

    public NavigationBar(Activity currentActivity, boolean _showBackButton, boolean _showLogo, boolean _showSettings, boolean _showHelp) {
        showBackButton = _showBackButton;
        showLogo = _showLogo;
        showSettings = _showSettings;
        showHelp = _showHelp;
        navigationBarView = currentActivity.findViewById(R.id.idMainNavigationBar);
        appContext = currentActivity.getApplicationContext();

        // Checked explicitly so a layout without the bar fails with a clear message; except for
        // additionalText, the child views below are used without null checks.
        if (navigationBarView == null)
            throw new NullPointerException("No navigation bar inside this activity");

        additionalText = (TextView)navigationBarView.findViewById(R.id.idNavAdditionalText);
        refreshButton = (ImageButton)navigationBarView.findViewById(R.id.btnRefresh);
        settingsButton = (ImageButton)navigationBarView.findViewById(R.id.btnSettings);
        logoView = (ImageView)navigationBarView.findViewById(R.id.imgLogo);
        helpButton = (ImageButton)navigationBarView.findViewById(R.id.btnBarHelp);
        logOutButton = (Button)navigationBarView.findViewById(R.id.btnLogOut);
        titleText = (TextView)navigationBarView.findViewById(R.id.txtTitle);
        titleText.setText(null);
        if(additionalText != null)
            additionalText.setVisibility(View.GONE);
        // The refresh button serves as the back button; its listener is set even when it is
        // hidden, and setRefreshListener replaces it.
        refreshButton.setOnClickListener(new BackButtonClickListener(this, currentActivity));
        if(showBackButton)
        {
            refreshButton.setVisibility(View.VISIBLE);
            refreshButton.setImageResource(R.drawable.new_back_button_state);
        }
        else
        {
            refreshButton.setVisibility(View.GONE);
        }
        // Logo and title are exclusive: one is VISIBLE, the other GONE.
        if(showLogo)
        {
            logoView.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
        }
        else
        {
            logoView.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
        }
        if(showSettings)
        {
            settingsButton.setVisibility(View.VISIBLE);
        }
        else
        {
            settingsButton.setVisibility(View.GONE);
        }
        if(showHelp)
        {
            helpButton.setVisibility(View.VISIBLE);
        }
        else
        {
            helpButton.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps only the icon; the click listener stays as it is.
     */
    public final void showCloseIcon()
    {
        refreshButton.setImageResource(R.drawable.new_payment_close);
    }

    public final void setRefreshListener(View.OnClickListener listener)
    {
        refreshButton.setOnClickListener(listener);
    }

    public final void setTitle(String title)
    {
        titleText.setText(title);
    }

    public final void setHelpListener(View.OnClickListener listener)
    {
        helpButton.setOnClickListener(listener);
    }
}
