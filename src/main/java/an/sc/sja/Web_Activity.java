/*
 * Shows one page of a multi-page article from bundled HTML assets in a WebView and plays the MP3
 * asset that matches the current page. The launching Intent supplies the title, the back label,
 * the page count, the start page and the asset name base. Paging by button or D-pad reloads both
 * the page and its audio, and it reports the new page number to ListMenu_Activity.singleton. The
 * muted flag is static, so it holds across instances. onPause calls goBack on the list menu unless
 * the pause was flagged as a rotation, an SMS or a jump.
 */
package an.sc.sja;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.IOException;

public class Web_Activity extends Activity {
	/**
	 * Set to the latest instance in onCreate; the key and button handlers call finish through it.
	 */
	public static  Web_Activity tA;
	WebView wv;
	
	/**
	 * Parsed from the NumPages extra. nextPage and prevPage keep currentPageNum between 1 and
	 * numPages.
	 */
	int numPages = 1;
	int currentPageNum;
	ImageButton bPrev, bNext, bMute;
	TextView bottomTV;
	CustomWebviewclient cwvc;
	MediaPlayer mp;
	/**
	 * Because it is static, muting carries over to later pages and later instances in the same
	 * process; while it is true no audio is loaded.
	 */
	static boolean muted = false;
	/**
	 * These flags make onPause skip goBack. onPause clears isJumping and isTurning, but only key
	 * presses and the back button clear isSMS.
	 */
	public boolean isJumping = false;
	public boolean isTurning = false;
	public boolean isSMS = false;


	private AudioManager audio;
	
	 

	/**
	 * Logs the error and returns true to mark it as handled, so MediaPlayer does not go on to call
	 * a completion listener.
	 */
	private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.v("MyAudioView", "Error: " + what + "," + extra);
            return true;
        }
    };

    
    private MediaPlayer.OnPreparedListener mPrepCompleteListener =
        new MediaPlayer.OnPreparedListener() {
            // Starts playback 1.5 s after preparation unless muted. The runnable checks the field
            // mp, because onStop may have released and nulled it during the delay.
            public void onPrepared(MediaPlayer p_mp) {
            	if (!muted){
                    
                    // Start playback after a short delay
                    handler.postDelayed(new Runnable() {
                    	
                           public void run() {
                        	   if (mp!=null){
                    		mp.start();
                        	   }
                        	   Log.v("TAG","start");


                           }
                    }, 1500);
                }
            }
        };
        
       	/**
       	 * Counts failed setDataSource or prepare attempts for the current page; tryAudio gives up
       	 * once the count exceeds 4.
       	 */
       	private int audioAttempts = 0;
       	private final Handler handler = new Handler();
   

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		// Every key is reported as handled, so Back and Menu leave through tA.finish() rather than
		// the default handling.
		boolean rtn = true;
		// Any key press clears isSMS, so the next pause counts as leaving the page.
		isSMS = false;
		switch (keycode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, 
                    AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, 
                    AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			nextPage();
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// On page 1 the left key leaves the article instead of paging.
			if (currentPageNum==1){
				tA.finish();
			} else {
				prevPage();
			}
			break;
	case KeyEvent.KEYCODE_MENU:
	case KeyEvent.KEYCODE_BACK:
			tA.finish();
			break;
		default: Log.v("WV_Key", "code" + keycode);break;
		}
		return rtn;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		super.onCreate(savedInstanceState);
		tA = this;
		setContentView(R.layout.webdata);
		Button bu = (Button)findViewById(R.id.back_arrow);
		bu.setText(getIntent().getStringExtra("Back"));
		bu.setOnClickListener(new Button.OnClickListener() { 
			@Override
			public void onClick(View v) {
				isSMS = false;
				tA.finish();

			}
			});

		TextView titleTV = (TextView)findViewById(R.id.MenuHeading);
		titleTV.setText(getIntent().getStringExtra("Title"));
		bottomTV = (TextView)findViewById(R.id.pageIDText);
		// NumPages arrives as a String and is parsed here; a missing or non-numeric value throws
		// NumberFormatException.
		numPages = Integer.parseInt(getIntent().getStringExtra("NumPages"));
		// The start page defaults to 1 when no PageNumber extra is given.
		currentPageNum = getIntent().getIntExtra("PageNumber", 1);
		bottomTV.setText(currentPageNum+" / " + numPages);
		bPrev = (ImageButton)findViewById(R.id.webPrev);
		bNext = (ImageButton)findViewById(R.id.webNext);
		bMute = (ImageButton)findViewById(R.id.muteButton);
		if (muted) {
			bMute.setBackgroundResource(R.drawable.speaker);
		} else {
			bMute.setBackgroundResource(R.drawable.speaker_mute);
		}
		bMute.setOnClickListener(new Button.OnClickListener() { 
			@Override
			public void onClick(View v) {
				// Muting stops the current player. Unmuting rebuilds playback for the current page
				// through tryAudio instead of resuming.
				muted = ! muted;
				if (muted) {
					bMute.setBackgroundResource(R.drawable.speaker);
					if (mp != null) {
						mp.stop();
					}
				} else {
					bMute.setBackgroundResource(R.drawable.speaker_mute);
					tryAudio();
				}
			}
			});
		doButtons();
		
		// With a single page no click listeners are attached, so the arrow buttons do nothing.
		if (numPages > 1) {
			bNext.setOnClickListener(new ImageButton.OnClickListener() { 
				@Override
				public void onClick(View v) {
					nextPage();
				}
				});
			bPrev.setOnClickListener(new ImageButton.OnClickListener() { 
				@Override
				public void onClick(View v) {
					prevPage();
				}
				});
		}
		
		wv = (WebView) findViewById(R.id.WebView);
		// The URL pattern is webcontent/<PageBase>-<page>.html; for example, PageBase "cpr" on
		// page 2 loads cpr-2.html.
		wv.loadUrl("file:///android_asset/webcontent/"+getIntent().getStringExtra("PageBase")+"-"+currentPageNum+ ".html");
		cwvc = new CustomWebviewclient();
		wv.setWebViewClient(cwvc);
		mp=new MediaPlayer();
		mp.setOnErrorListener(mErrorListener);
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// Each new page starts with a fresh retry budget.
		audioAttempts=0;
		tryAudio();

		

		
		
	}

	public void onDestroy(){
		Log.v("WEBACTIVITY","onDestroy");

		super.onDestroy();
	}
	
	/**
	 * Releases the player whenever the activity stops; tryAudio creates a new one if it finds mp
	 * null.
	 */
	public void onStop(){
		Log.v("WEBACTIVITY","onStop");
		if (mp!=null){
			mp.release();
		}
		
		mp=null;
		
		super.onStop();
	}
	
	public void onConfigurationChanged (Configuration newConfig  ) {
		Log.v("WEBACTIVITY","onConfigurationChanged");
		// Sets isTurning so the next onPause skips goBack; onPause then clears it again.
		isTurning = true;
		super.onConfigurationChanged(newConfig);
	}
	
	public void onResume(){
		Log.v("WEBACTIVITY","onResume");

		super.onResume();
	}
	
	public void onPause(){
		Log.v("WEBACTIVITY","onPause");

		super.onPause();
		// Leaving the page for any other reason returns to the menu
		if (!isTurning && !isSMS && !isJumping) {
		Log.v("WEBACTIVITY","onPause goback");
			ListMenu_Activity.singleton.goBack();
		}
		// These two flags last for a single pause only; isSMS is left as it is.
		isJumping = false;
		isTurning = false;
	}

	/**
	 * Uses the _2 arrow drawables at the ends of the range and the _f ones elsewhere. With a
	 * single page, both arrows get _2.
	 */
	public void doButtons() {
		Log.v("WEBACTIVITY","doButtons");
		
		if (currentPageNum == 1) {
			bPrev.setBackgroundResource(R.drawable.icon_arrow_l_2);
			
		} else {
			bPrev.setBackgroundResource(R.drawable.icon_arrow_l_f);
		}
		if (currentPageNum == numPages) {
			bNext.setBackgroundResource(R.drawable.icon_arrow_r_2);
			
		} else {
			bNext.setBackgroundResource(R.drawable.icon_arrow_r_f);
		}
		
	}
	
	public void nextPage() {
		Log.v("WEBACTIVITY","nextPage");

		// Does nothing on the last page. Otherwise it loads the next page, refreshes the arrows,
		// reports the page to the list menu, updates the counter and restarts audio with a fresh
		// attempt count.
		if (currentPageNum < numPages) {
			currentPageNum ++;
			wv.loadUrl("file:///android_asset/webcontent/"+getIntent().getStringExtra("PageBase")+"-"+currentPageNum+ ".html");
		doButtons();
		ListMenu_Activity.singleton.setPage(currentPageNum);
		bottomTV.setText(currentPageNum+" / " + numPages);
		audioAttempts = 0;
		tryAudio();

		}
	}

	public void prevPage() {
		Log.v("WEBACTIVITY","prevPage");

		// Mirrors nextPage but stops at page 1.
		if (currentPageNum > 1) {
			currentPageNum --;
			wv.loadUrl("file:///android_asset/webcontent/"+getIntent().getStringExtra("PageBase")+"-"+currentPageNum+ ".html");
		doButtons();
		ListMenu_Activity.singleton.setPage(currentPageNum);
		bottomTV.setText(currentPageNum+" / " + numPages);
		audioAttempts = 0;
		tryAudio();
		}
	}
	private void tryAudio(){
		if (!muted){
			// A silent stream is raised to half its maximum, e.g. max 15 gives 7.
			if (audio.getStreamVolume(AudioManager.STREAM_MUSIC)==0){
				audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
			}
		}
		Log.v("WEBACTIVITY","tryAudio");

		AssetFileDescriptor afd =null;
		if (mp==null){
			mp=new MediaPlayer();
			mp.setOnErrorListener(mErrorListener);
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}
		// A start still pending for the previous page is dropped.
		handler.removeCallbacksAndMessages(null);
		// reset returns the player to its idle state, so a new data source can be set whether or
		// not one was loaded before.
		mp.reset();
		try {
			// The audio path follows the page pattern: audio/<PageBase>-<page>.mp3.
			afd = getAssets().openFd("audio/"+getIntent().getStringExtra("PageBase")+"-"+currentPageNum+ ".mp3");
			 
		} catch (IOException e) {
			afd = null;
			bMute.setEnabled(false);
			bMute.setVisibility(View.INVISIBLE);
		}
		// The mute button is hidden both when the asset is missing and when retries are used up.
		if (afd==null || audioAttempts > 4 ){
			bMute.setEnabled(false);
			bMute.setVisibility(View.INVISIBLE);
			
		} else { 				
			try {
				// When muted no source is loaded, but the button stays visible so the user can
				// unmute, and unmuting calls tryAudio again.
				if (!muted){
					mp.setDataSource(afd.getFileDescriptor(),
	            		afd.getStartOffset(),
	            		afd.getLength());
					mp.setOnPreparedListener(mPrepCompleteListener);
					mp.prepareAsync();
				}
				bMute.setEnabled(true);
				bMute.setVisibility(View.VISIBLE);

			} catch (Exception ex) {
				mp.reset();
				audioAttempts++;
				tryAudio();
			}
			
		}
		// MediaPlayer allows the descriptor to be closed once setDataSource returns; errors on
		// close are ignored.
		if (afd != null) {
			try {
				afd.close();
			} catch (IOException e) {
			}
		}

	}

}
