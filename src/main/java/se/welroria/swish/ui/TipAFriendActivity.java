package se.welroria.swish.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import se.welroria.swish.R;

/**
 * Screen with one share button, whose click is handled by TipAFriendShareClickListener.
 */
public class TipAFriendActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                
        setContentView(R.layout.tipafriend);
        
        // Custom titlebar
        ((TextView)findViewById(R.id.txtTitle)).setText(getString(R.string.TipAFriend_Title));        
                
         // Register events from buttons
        ((Button)findViewById(R.id.btnTip)).setOnClickListener(new TipAFriendShareClickListener(this));
    }
    
    // Sets the title again, so a language changed while the screen was away shows here too.
    private void refreshState() {
        ((TextView)findViewById(R.id.txtTitle)).setText(getString(R.string.TipAFriend_Title));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void onResume() {
      super.onResume();
    
      // Runs every time the screen returns to the foreground, not only after onCreate.
      refreshState();
    }

    @Override
    protected void onStop() {
       super.onStop();
    }    
    
}
