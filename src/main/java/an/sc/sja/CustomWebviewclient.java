package an.sc.sja;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CustomWebviewclient extends WebViewClient {
	CustomWebviewclient() {}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.v("CWVC", url);
		Web_Activity.tA.isJumping = true;
		Web_Activity.tA.isSMS     = false;
		if (url.contains("http://")) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			ListMenu_Activity.singleton.startActivity(browserIntent);
		} else if (url.contains("sms-")) {
			Log.v("CWVC", "SMS!");
			Web_Activity.tA.isSMS = true;
			Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:70030"));
			sendIntent.putExtra("sms_body", url.substring(url.indexOf("-")+1));
			TabMenu_Activity.singleton.startActivity(sendIntent);
		} else {

			// Drops the first 33 and the last five characters of the URL; the remainder is the
			// topic name looked up below.
			String linkName = url.substring(33, url.length()-5);
			String whereTo  = menuLookup(linkName);
			Web_Activity.tA.finish();
			ListMenu_Activity.singleton.moveTo(whereTo, true);
		}
		// Returning true in every branch keeps the WebView from loading the link itself.
		return true;
	}
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, 
			String failingUrl) {
		Log.v("CWVC", "Oh dear!");
		//on Error load location to default error page
		view.loadUrl("file:///android_asset/webcontent/ABOUT_ST_JOHN_AMBULANCE-1.html");

	}

	/**
	 * Maps a topic name to a heading; for several topics the heading has the form "Category-Item".
	 * For example, FACE_MOUTH gives "Burns-Face/Mouth". When no list goes by that name, moveTo's
	 * jump path turns it into page base BURNS-FACE_MOUTH with title Face/Mouth. Unrecognised names
	 * are logged and give "MajorMenu".
	 */
	public String menuLookup(String name) {
		String heading;
		if (name.contentEquals("RECOVERY_POSITION")) {
			heading = "Recovery position";
		} else if (name.contentEquals("SPINAL_INJURY")) {
			heading = "Bones and muscles-Spinal injury";
		} else if (name.contentEquals("OPENING_AIRWAYS")) {
			heading = "Opening airways";
		} else if (name.contentEquals("RESUSCITATION")) {
			heading = "Resuscitation";
		} else if (name.contentEquals("ALLERGIC_REACTION")) {
			heading = "Allergic reaction";
		} else if (name.contentEquals("FACE_MOUTH")) {
			heading = "Burns-Face/Mouth";
		} else if (name.contentEquals("SEVERE_BLEEDING")) {
			heading = "Bleeding-Severe bleed";
		} else if (name.contentEquals("ADULT_CPR")) {
			heading = "Resuscitation-Adult CPR";
		} else if (name.contentEquals("CONVULSIVE_SEIZURE")) {
			heading = "Seizure-Convulsive seizure";
		} else if (name.contentEquals("BURNS")) {
			heading = "Burns";
		} else if (name.contentEquals("BLEEDING")) {
			heading = "Bleeding";
		} else if (name.contentEquals("TREATING_SHOCK")) {
			heading = "Treating shock";
		} else if (name.contentEquals("CHEMICAL_-_BODY_EYES")) {
			heading = "Burns-Chemical - body/eyes";
		} else if (name.contentEquals("FEELING_FAINT")) {
			heading = "Faint-Feeling faint";
		} else {
			Log.v("WVC", name);
			heading = "MajorMenu";
		}
		return heading;
	}
}
