package an.sc.sja;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class FirstAidAppTest {
	static final String PAGES = "file:///android_asset/webcontent/";

	static Intent nextStarted() {
		return shadowOf((android.app.Application) org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void idle(long ms) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static TabMenu_Activity tabs() {
		return Robolectric.buildActivity(TabMenu_Activity.class).setup().get();
	}

	static ListMenu_Activity menu(TabMenu_Activity tm, int tab) {
		tm.getTabHost().setCurrentTab(tab);
		return (ListMenu_Activity) tm.getLocalActivityManager().getActivity(tm.getTabHost().getCurrentTabTag());
	}

	/** Taps the row that shows this text, as a finger would. */
	static void tap(ListMenu_Activity lm, String row) {
		ListView lv = (ListView) lm.findViewById(R.id.MenuList);
		for (int i = 0; i < lv.getCount(); i++) {
			if (lv.getItemAtPosition(i).toString().equals(row)) {
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				return;
			}
		}
		fail("no row " + row);
	}

	/** Opens the Web_Activity that the last tap or jump started. */
	static ActivityController<Web_Activity> web() {
		Intent page = nextStarted();
		assertEquals(Web_Activity.class.getName(), page.getComponent().getClassName());
		return Robolectric.buildActivity(Web_Activity.class, page).setup();
	}

	@Test
	public void firstLaunchShowsDisclaimerThenSplashThenTabMenu() {
		Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
		assertTrue(splash.isFinishing());
		Intent next = nextStarted();
		assertEquals(Disclaimer_Activity.class.getName(), next.getComponent().getClassName());

		Disclaimer_Activity disclaimer = Robolectric.buildActivity(Disclaimer_Activity.class, next).setup().get();
		System.out.println("Shown: " + text(disclaimer, R.id.MenuHeading) + " - " + text(disclaimer, R.id.Disclaimer)
				+ " [" + text(disclaimer, R.id.disclaimerAccept) + "]");
		assertEquals(View.INVISIBLE, disclaimer.findViewById(R.id.Tick).getVisibility());
		disclaimer.findViewById(R.id.disclaimerAccept).performClick();
		assertTrue(disclaimer.getSharedPreferences("SJA_FIRST_AID_APP_PREFS", Context.MODE_PRIVATE)
				.getBoolean("disclaimerAccepted", false));
		assertEquals(View.VISIBLE, disclaimer.findViewById(R.id.Tick).getVisibility());
		idle(2000);
		next = nextStarted();
		assertEquals(Splash_Activity.class.getName(), next.getComponent().getClassName());

		splash = Robolectric.buildActivity(Splash_Activity.class, next).setup().get();
		assertNull(nextStarted());
		idle(2000);
		assertEquals(TabMenu_Activity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void tabMenuHostsFourMenus() {
		TabMenu_Activity tm = tabs();
		assertEquals(4, tm.getTabWidget().getTabCount());
		String[] headings = {"Emergency", "Common techniques", "Other", "Other information"};
		String[] firstRows = {"Asthma", "Opening airways", "Allergic reaction", "About St John Ambulance"};
		int[] rows = {12, 3, 6, 2};
		for (int tab = 0; tab < 4; tab++) {
			ListMenu_Activity lm = menu(tm, tab);
			assertEquals(headings[tab], text(lm, R.id.MenuHeading));
			ListView lv = (ListView) lm.findViewById(R.id.MenuList);
			assertEquals(rows[tab], lv.getCount());
			assertEquals(firstRows[tab], lv.getItemAtPosition(0).toString());
		}
		ListMenu_Activity lm = menu(tm, 0);
		lm.findViewById(R.id.MenuList).requestFocus();
		assertFalse(tm.getTabWidget().hasFocus());
		assertTrue(lm.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, null));
		assertTrue(tm.getTabWidget().hasFocus());
	}
}
