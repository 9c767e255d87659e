/*
 * Drives the menu screen: a ListView filled from a string-array resource or from the raw iconmenu
 * XML, plus a navigation history in backTrail. backCount is the index of the current history
 * entry, and entry 0 is built from the launching Intent's extras. moveTo pushes an entry and shows
 * a submenu or opens an article through openPage; goBack pops an entry and restores the previous
 * list or article. Key presses, list clicks and the back button feed into these two methods.
 */
package an.sc.sja;

import BrineNor.IconListArrayAdapter;
import BrineNor.IconListItem;
import BrineNor.IconListParser;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

public class ListMenu_Activity extends Activity {
	private static final String TAG = "LMA";

	public static ListMenu_Activity singleton;
	Activity tA;
	TextView MenuHeading;
	Button backButton;
	ListView lv;
	int backCount;
	/**
	 * Fixed at 32 slots with index 0 as the root, so the history holds at most 31 steps beyond the
	 * root.
	 */
	navigationData []backTrail;
	private AudioManager audio;
	long sec;

	@Override
	public void onCreate(Bundle icicle) {
		sec = new Date().getTime();
		audio = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Set before updateList runs, because IconListItem resolves its drawables through
		// singleton.
		singleton = this;
		backCount = 0;
		backTrail    = new navigationData[32];
		backTrail[0] = new navigationData(getIntent().getStringExtra("MenuData"), 
				getIntent().getStringExtra("MenuName"), 
				getIntent().getStringExtra("MenuData"),
				true, false, 0);

		super.onCreate(icicle);

		setContentView(R.layout.listmenu);

		backButton = (Button) findViewById(R.id.back_arrow);
		backButton.setVisibility(View.GONE);
		backButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		} );


		MenuHeading = (TextView) findViewById(R.id.MenuHeading);
		MenuHeading.setText(getIntent().getStringExtra("MenuName"));

		lv           = (ListView)findViewById(R.id.MenuList);
		tA = this;
		updateList(getIntent().getStringExtra("MenuData"));

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.v(TAG, "Click!");
				moveTo(((TextView)view.findViewById(R.id.mi_name)).getText().toString(), false);
			}
		});


		Button eb = (Button) findViewById(R.id.exit_button);
		eb.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				singleton.finish();
			}
		} );
	}

	/**
	 * Returns true for the keys it consumes. The volume keys adjust the music stream but still
	 * return false, as does any other key after it is logged.
	 */
	public boolean onKeyDown(int keycode, KeyEvent event) {
		boolean rtn = false;
		switch(keycode) {
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			rtn = true;
			if (lv.getSelectedItemPosition()!=AdapterView.INVALID_POSITION) {
				moveTo(((TextView)lv.getSelectedView().findViewById(R.id.mi_name)).getText().toString(),false);
			}
			break;
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_DPAD_LEFT:
			rtn = true;
			goBack();
			Log.v("key", "key");
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_UP:
			// Move focus to the tab menu
			rtn = true;
			TabMenu_Activity.singleton.focus();
			break;
		default:
			Log.v("LM_Key", "code"+ keycode);
		}
		return rtn;
	}

	/**
	 * Joins, with hyphens, the click texts of the menu entries between the root and the top,
	 * restarting after any article entry, then the current heading and the selection. Spaces and
	 * slashes then become underscores and the result is uppercased. For example, in menu Burns
	 * (backCount 1) selecting Face/Mouth gives Burns-Face/Mouth, then BURNS-FACE_MOUTH; at the
	 * root, Burns alone gives BURNS.
	 */
	private String constructURL(String selection) {
		String url = "";
		for (int i=1; i<backCount; ++i) {
			if (!backTrail[i].getIsMenu()) {
				url = "";
			} else {
				url = url + backTrail[i].getClickText()+"-";
			}
		}
		if (backCount > 0) {
			url = url+MenuHeading.getText().toString()+"-";
		}
		// The Drowning menu's CPR items map straight to the Resuscitation pages, and these results
		// skip the underscore and uppercase conversion.
		if (url.contentEquals("Drowning-") && selection.contentEquals("Child CPR")) {
			url = "RESUSCITATION-CHILD_CPR";
		} else if (url.contentEquals("Drowning-") && selection.contentEquals("Infant CPR")) {
			url = "RESUSCITATION-INFANT_CPR";
		} else {
			url += selection;
			Log.v(TAG, "Constructed url:"+url);
			url = url.replace(' ', '_');
			url = url.replace('/', '_');
			url = url.toUpperCase();
		}
		return url;
	}

	/**
	 * At the root it finishes the activity only if more than 2500 ms have passed since onCreate.
	 * Otherwise it drops the top entry and restores the new top. A menu entry reloads its list,
	 * hides or shows the tab according to getPageLink, and hides the back button at the root; an
	 * article entry is reopened through openPage.
	 */
	public void goBack() {
		if (backCount == 0) {
			Date d1 = new Date();
			long s1 = d1.getTime();
			if (s1 - sec > 2500) {
				finish();
			}
		} else {
			Log.v(TAG, "goBack:"+backCount);
			backTrail[backCount].Print();
			backTrail[backCount] = null;
			backCount--;

			backTrail[backCount].Print();
			backButton.setText(backTrail[backCount].getBackText());
			if (backTrail[backCount].getIsMenu()) {
				updateList(backTrail[backCount].getClickText());
				if (backTrail[backCount].getPageLink()) {
					TabMenu_Activity.singleton.hideTab();
				} else {
					TabMenu_Activity.singleton.showTab();
				}
				if (backCount == 0) {
					backButton.setVisibility(View.GONE);
				}
				MenuHeading.setText(backTrail[backCount].getHeadingText());
			} else {
				openPage();
			}
		}
		Log.v(TAG, "goBack out:"+backCount);
	}

	/**
	 * A list is looked up only at the root or on a jump; below the root, a plain selection always
	 * becomes an article. A found list is pushed as a menu entry. Otherwise an article entry is
	 * pushed, and it is popped again if openPage finds no matching asset.
	 */
	public void moveTo(String menuName, boolean jump) {
		Log.v(TAG, "moveTo:"+menuName + ":"+backCount);
		String text_underscored = menuName.replace(' ', '_');
		if ((backCount == 0 || jump) &&  updateList(text_underscored)) {
			if (jump) {
				TabMenu_Activity.singleton.hideTab();
			} else {
				TabMenu_Activity.singleton.showTab();
			}
			Log.v(TAG, "found array Resource");
			MenuHeading.setText(menuName);
			backButton.setText(backTrail[backCount].getHeadingText());
			backButton.setVisibility(View.VISIBLE);
			backCount++;
			backTrail[backCount] = new navigationData(text_underscored, 
					menuName, 
					backTrail[backCount-1].getHeadingText(),
					true, 
					jump,
					0);
		} else {
			Log.v(TAG, "No array Resource:"+text_underscored);
			String url;
			if (jump) {
				Log.v(TAG, "URL Jump:"+menuName);
				url = menuName.replace(' ', '_');
				url = url.replace('/', '_');
				url = url.toUpperCase();
				// Keeps only the text after the first hyphen as the title, so Burns-Face/Mouth
				// gives Face/Mouth. With no hyphen, indexOf gives -1 and the whole name is kept.
				menuName = menuName.substring(menuName.indexOf('-')+1, menuName.length());
				Log.v(TAG, "Wow:"+menuName);
			} else {
				url   = constructURL(menuName);
			}
			backCount++;
			backTrail[backCount] = new navigationData(url, 
					menuName, 
					backTrail[backCount-1].getHeadingText(),
					false, 
					jump,
					1);

			if (!openPage()) {
				backTrail[backCount] = null;
				backCount--;
				Log.v(TAG, "error Opening Page");
			}
		}
		Log.v(TAG, "moveTo:"+menuName + ":"+backCount);
	}

	void setPage(int page) {
		backTrail[backCount].setNumber(page);
		backTrail[backCount].Print();
	}
	/**
	 * Takes the span from the first to the last asset under webcontent whose name starts with the
	 * top entry's click text as the page count; matches at indices 4, 5 and 6 give 3. With no
	 * match, first stays 1000 and last stays 0, so n is negative and nothing opens.
	 */
	boolean openPage() {
		boolean opened = false;
		try {
			int first = 1000;
			int last  = 0;
			final String[] list  = getResources().getAssets().list("webcontent");
			for (int i=0; i<list.length; ++i) {
				if (list[i].startsWith(backTrail[backCount].getClickText())) {
					if (i < first) {
						first = i;
					}
					if (i > last) {
						last = i;
					}
				    Log.v(TAG, list[i]);
			} }

			int n = last-first+1;

			if (n < 1) {
			    Log.v(TAG, "openPage: didn't find assets matching:" + backTrail[backCount].getClickText());
			} else {
				singleton = this;

				// Launch article viewing activity
				Intent intent = new Intent().setClass(tA, Web_Activity.class);
				intent.putExtra("Back",       backTrail[backCount].getBackText());
				intent.putExtra("Title",      backTrail[backCount].getHeadingText());
				intent.putExtra("NumPages",   ""+n);
				intent.putExtra("PageBase",   backTrail[backCount].getClickText());
				intent.putExtra("PageNumber", backTrail[backCount].getNumber());
				startActivity(intent);
				opened = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.v(TAG, "openPage:"+backTrail[backCount].getClickText());
		}
		return opened;
	}

	/**
	 * Prefers a string-array resource named listName. Only when none exists (id 0) does it parse
	 * the raw iconmenu XML for a menu of that name. It returns false only when both lookups fail,
	 * and in that case the current adapter stays in place.
	 */
	boolean updateList(String listName) {
		boolean updated = true;

		int rid = getResources().getIdentifier(listName, "array", getPackageName());
		if (rid == 0) {
			IconListParser iconListParser = new IconListParser();
			
			InputStream inputStream = getResources().openRawResource(R.raw.iconmenu);

			if (iconListParser.parse(inputStream, listName)) {
				List<IconListItem> iconList = iconListParser.getList();
	
				// Custom Adapter
				IconListArrayAdapter adapter = new IconListArrayAdapter(this, R.layout.icon_listitem, iconList);
			
				lv.setAdapter(adapter);	
			} else {
				updated = false;
			}
		} else {
			String[] entries = getResources().getStringArray(rid);
			lv.setAdapter(new ArrayAdapter<String>(this, R.layout.menuitemlayout, entries));
		}
		return updated;
	}
}
