/*
 * Shows the disclaimer screen. Tapping Accept records acceptance in private shared preferences and
 * fades in the tick view. Two seconds later it opens Splash_Activity and finishes this screen.
 */
package an.sc.sja;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;

public class Disclaimer_Activity extends Activity {

	final String PREFS_NAME = "SJA_FIRST_AID_APP_PREFS";
	/**
	 * Holds this activity so the delayed Runnable can use it as the Intent's context.
	 */
	Disclaimer_Activity DA;
	@Override
	public void onCreate(Bundle icicle) {
		DA = this;
		super.onCreate(icicle);
		setContentView(R.layout.disclaimer);
		Button accept=(Button) findViewById(R.id.disclaimerAccept);

		accept.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.v("Disclaimer", "click");
				// The flag persists across launches.
				SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("disclaimerAccepted", true);
				// commit writes the preference synchronously, before the fade and the delayed
				// hand-off start.
				editor.commit();
				fadeIn(findViewById(R.id.Tick));
				Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                	public void run() {
                		Log.v("Disclaimer", "fade");
                		Intent intent = new Intent().setClass(DA, Splash_Activity.class);
                		startActivity(intent);
                		finish();
                	}

                }, 2000L);

			}
		});
	}

	/**
	 * Makes the view visible, then animates its alpha from fully transparent to opaque over 500
	 * ms.
	 */
	void fadeIn(View view) {
		Animation animation   = new AlphaAnimation(0.0f, 1.0f);
		view.setVisibility(View.VISIBLE);
		animation.setDuration(500);
		view.startAnimation(animation);
	}
}
