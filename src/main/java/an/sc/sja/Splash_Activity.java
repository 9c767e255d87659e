/*
 * Shows the splash layout and then opens the next screen. If the disclaimer flag in the private
 * preferences is unset, it opens the disclaimer screen at once. Otherwise it opens the tab menu
 * from a runnable posted with a two-second delay. It finishes itself in both cases.
 */
package an.sc.sja;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

public class Splash_Activity extends Activity {
	/** Called when the activity is first created. */
	Splash_Activity SA;
	private final Handler handler = new Handler();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The anonymous Runnable uses SA as the Intent's context, because inside run() "this" is
		// the Runnable.
		SA = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// A missing key reads as false, so on first launch the user goes to the disclaimer.
		Boolean disclaimerAccepted = getSharedPreferences("SJA_FIRST_AID_APP_PREFS", MODE_PRIVATE).getBoolean("disclaimerAccepted",false);
    	if (!disclaimerAccepted) {
    			Intent intent = new Intent().setClass(this, Disclaimer_Activity.class);
    	    	startActivity(intent);
    	    	finish();
    	    	
    	} else {

        Runnable r = new Runnable() {
        	
               public void run() {
            	   
            	   Intent intent = new Intent().setClass(SA, TabMenu_Activity.class);
            	   startActivity(intent);

            	   finish();
            	   
            	   Log.v("Splash","fade");
            	   
               }
        };

        // The delay is 2000 ms; onDestroy removes this pending runnable.
        handler.postDelayed(r, 2000);
    	}
	}

	@Override
	protected void onDestroy() {
		// Leaving the splash early (Back) cancels the pending tab menu.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
}
