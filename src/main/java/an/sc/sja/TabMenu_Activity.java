/*
 * Builds a four-tab screen. Each tab hosts ListMenu_Activity and passes it a heading ("MenuName")
 * and a data key ("MenuData") as Intent extras, and tab 0 is selected first. Once setup is done
 * the instance is stored in a static field, so hideTab, showTab and focus can be called without
 * holding a reference to the activity. Up and down D-pad keys are consumed and move focus to the
 * tab host, while other keys are only logged.
 */
package an.sc.sja;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

public class TabMenu_Activity extends TabActivity {
	/**
	 * Assigned only at the end of onCreate, so it is null until the first instance has added its
	 * tabs and afterwards holds the most recently created instance.
	 */
	static TabMenu_Activity singleton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu);

		Resources res = getResources(); // Resource object to get Drawables
		TabHost tabHost = getTabHost(); // The activity TabHost
		Intent intent = new Intent().setClass(this, ListMenu_Activity.class); // Intent for the first tab's content
		intent.putExtra("MenuName", "Emergency");
		intent.putExtra("MenuData", "MajorMenu");

		// The tag "major" identifies the tab, the indicator supplies its label and icon, and the
		// content Intent starts ListMenu_Activity with the two extras set above.
		TabHost.TabSpec spec = tabHost.newTabSpec("major").setIndicator("Major",res.getDrawable(R.drawable.tab_major)).setContent(intent); // Initialize a TabSpec 
		tabHost.addTab(spec);

		// Do the same for the other tabs

		intent = new Intent().setClass(this, ListMenu_Activity.class);
		intent.putExtra("MenuName", "Common techniques");
		intent.putExtra("MenuData", "TechniquesMenu");
		spec = tabHost.newTabSpec("techniques").setIndicator("Techniques",res.getDrawable(R.drawable.tab_techniques)).setContent(intent);
		tabHost.addTab(spec);
		
		intent = new Intent().setClass(this, ListMenu_Activity.class);
		intent.putExtra("MenuName", "Other");
		intent.putExtra("MenuData", "MinorMenu");
		spec = tabHost.newTabSpec("minor").setIndicator("Minor",res.getDrawable(R.drawable.tab_minor)).setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, ListMenu_Activity.class);
		intent.putExtra("MenuName", "Other information");
		intent.putExtra("MenuData", "SJAMenu");
		spec = tabHost.newTabSpec("stjohninfo").setIndicator("St John Info",res.getDrawable(R.drawable.tab_st_john_info)).setContent(intent);

		// Every tab is added before setCurrentTab(0) runs, so index 0 is the "major" tab.
		tabHost.addTab(spec);
		tabHost.setCurrentTab(0);
		singleton = this;
	}

	/**
	 * GONE removes the tab strip from layout entirely, so the tab content can use its space;
	 * showTab restores it with VISIBLE.
	 */
	public void hideTab() {
		TabWidget t;
		t = (TabWidget) findViewById(android.R.id.tabs);
		t.setVisibility(View.GONE);
	}
	
	public void showTab() {
		TabWidget t;
		t = (TabWidget) findViewById(android.R.id.tabs);
		t.setVisibility(View.VISIBLE);
	}
	/**
	 * Gives focus to the tab strip itself, not to the current tab's content.
	 */
	public void focus() {
		Log.v("TM","focus");
		TabWidget tw = (TabWidget) findViewById(android.R.id.tabs);
        tw.requestFocus();
	}
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		// Returns true only for up and down, which are handled here; every other keycode is logged
		// and reported as not handled.
		boolean rtn = false;
		switch (keycode) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			rtn = true;
			TabHost th = this.getTabHost();
			th.requestFocus();
			break;
		default: Log.v("WV_Key", "code" + keycode);break;
		}
		return rtn;
	}
	
	
}
