/*
 * Robolectric tests that drive the first-aid app's activities as a user would: the launch flow,
 * the tab menus, list navigation, topic pages, page audio and link handling. Helpers build the tab
 * activity, fetch a tab's ListMenu_Activity through the LocalActivityManager, tap list rows by
 * their text, and turn the intent the shadow application recorded next into a live Web_Activity.
 * Started intents queue on the shadow application, so each test reads them in start order. Delayed
 * steps run only when idle advances the main looper's clock. Web_Activity.muted is static and is
 * shared across tests.
 */
package an.sc.sja;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;
import BrineNor.IconListParser;
import java.io.ByteArrayInputStream;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class FirstAidAppTest {
	/**
	 * Every expected page URL is this prefix, then the page base, a dash, the page number and
	 * ".html", as in BURNS-FACE_MOUTH-1.html.
	 */
	static final String PAGES = "file:///android_asset/webcontent/";

	static Intent nextStarted() {
		// Pops the oldest intent recorded by the shadow application, or returns null when none is
		// queued, so each call consumes one start.
		return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void idle(long ms) {
		// Runs every main-looper task due within ms, which is how the 2000 ms splash and
		// disclaimer delays and the audio start delay are reached.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static TabMenu_Activity tabs() {
		// setup carries the activity through create, start, resume and visible, so its TabHost is
		// live before tabs are switched.
		return Robolectric.buildActivity(TabMenu_Activity.class).setup().get();
	}

	static ListMenu_Activity menu(TabMenu_Activity tm, int tab) {
		// Switching first makes the host start that tab's activity if it is not yet running; the
		// current tab's tag then finds it, and the cast holds only because every tab hosts a
		// ListMenu_Activity.
		tm.getTabHost().setCurrentTab(tab);
		return (ListMenu_Activity) tm.getLocalActivityManager().getActivity(tm.getTabHost().getCurrentTabTag());
	}

	/** Taps the row that shows this text, as a finger would. */
	static void tap(ListMenu_Activity lm, String row) {
		ListView lv = (ListView) lm.findViewById(R.id.MenuList);
		for (int i = 0; i < lv.getCount(); i++) {
			if (lv.getItemAtPosition(i).toString().equals(row)) {
				// getView builds a fresh row with no recycled view, and performItemClick hands the
				// list's click listener position i and id i.
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				return;
			}
		}
		// Failing here stops a test whose earlier tap did not open the list it expected, instead
		// of letting it go on with the wrong screen.
		fail("no row " + row);
	}

	/** Opens Burns > Face/Mouth, a topic of three pages, the first two with audio. */
	static ActivityController<Web_Activity> faceMouth(ListMenu_Activity lm) {
		tap(lm, "Burns");
		tap(lm, "Face/Mouth");
		return web();
	}

	/** Opens the Web_Activity that the last tap or jump started. */
	static ActivityController<Web_Activity> web() {
		Intent page = nextStarted();
		// Checking the target first makes a wrong start fail clearly; setup then reads the
		// intent's extras such as PageBase and Title.
		assertEquals(Web_Activity.class.getName(), page.getComponent().getClassName());
		return Robolectric.buildActivity(Web_Activity.class, page).setup();
	}

	@Test
	public void firstLaunchShowsDisclaimerThenSplashThenTabMenu() {
		Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
		// With no acceptance stored yet, the splash finishes at once and starts the disclaimer.
		assertTrue(splash.isFinishing());
		Intent next = nextStarted();
		assertEquals(Disclaimer_Activity.class.getName(), next.getComponent().getClassName());

		Disclaimer_Activity disclaimer = Robolectric.buildActivity(Disclaimer_Activity.class, next).setup().get();
		System.out.println("Shown: " + text(disclaimer, R.id.MenuHeading) + " - " + text(disclaimer, R.id.Disclaimer)
				+ " [" + text(disclaimer, R.id.disclaimerAccept) + "]");
		// The tick stays hidden until the accept button is pressed.
		assertEquals(View.INVISIBLE, disclaimer.findViewById(R.id.Tick).getVisibility());
		disclaimer.findViewById(R.id.disclaimerAccept).performClick();
		assertTrue(disclaimer.getSharedPreferences("SJA_FIRST_AID_APP_PREFS", Context.MODE_PRIVATE)
				.getBoolean("disclaimerAccepted", false));
		assertEquals(View.VISIBLE, disclaimer.findViewById(R.id.Tick).getVisibility());
		// Two seconds after acceptance, the disclaimer starts the splash again.
		idle(2000);
		next = nextStarted();
		assertEquals(Splash_Activity.class.getName(), next.getComponent().getClassName());

		splash = Robolectric.buildActivity(Splash_Activity.class, next).setup().get();
		// Now that acceptance is stored, the splash starts nothing at once and opens the tab menu
		// only after its 2000 ms delay.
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
		// Row counts per tab, in tab order; they follow the menu data, not the layout.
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
		// Pressing down in the list is consumed and moves focus from the list up onto the tab
		// widget.
		assertTrue(lm.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, null));
		assertTrue(tm.getTabWidget().hasFocus());
	}

	@Test
	public void iconMenuRowOpensItsListAndBackReturnsAndExitCloses() {
		ListMenu_Activity lm = menu(tabs(), 0);
		View back = lm.findViewById(R.id.back_arrow);
		// A row with a submenu replaces the list in place rather than starting an activity; the
		// back arrow then shows the parent heading.
		tap(lm, "Burns");
		assertEquals("Burns", text(lm, R.id.MenuHeading));
		assertEquals(View.VISIBLE, back.getVisibility());
		assertEquals("Emergency", text(lm, R.id.back_arrow));
		assertEquals(3, ((ListView) lm.findViewById(R.id.MenuList)).getCount());
		// Back restores the 12-row root list and hides the arrow again.
		back.performClick();
		assertEquals("Emergency", text(lm, R.id.MenuHeading));
		assertEquals(View.GONE, back.getVisibility());
		assertEquals(12, ((ListView) lm.findViewById(R.id.MenuList)).getCount());
		lm.findViewById(R.id.exit_button).performClick();
		assertTrue(lm.isFinishing());

		// A file with two menus: only the named menu's items are listed.
		IconListParser parser = new IconListParser();
		assertTrue(parser.parse(new ByteArrayInputStream(("<menus><menu name=\"A\"><item name=\"Asthma\" icon=\"icon_asthma\"/></menu>"
				+ "<menu name=\"B\"><item name=\"Burns\" icon=\"icon_burns\"/></menu></menus>").getBytes()), "B"));
		assertEquals(1, parser.getList().size());
		assertEquals("Burns", parser.getList().get(0).name);
	}

	@Test
	public void menuKeysAndTheTwoAndAHalfSecondGuardAtTheRoot() {
		TabMenu_Activity tm = tabs();
		ListMenu_Activity lm = menu(tm, 0);
		ListView lv = (ListView) lm.findViewById(R.id.MenuList);
		// Selects index 3, the Burns row, and idles so the selection settles before the right key
		// opens it.
		lv.setSelection(3);
		idle(100);
		assertTrue(lm.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null));
		assertEquals("Burns", text(lm, R.id.MenuHeading));
		assertTrue(lm.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null));
		assertEquals("Emergency", text(lm, R.id.MenuHeading));

		AudioManager audio = (AudioManager) lm.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		// Volume up raises the music stream by one step, from 5 to 6.
		lm.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// The first back press at the root is consumed but does not finish.
		assertTrue(lm.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertFalse(lm.isFinishing());
		// Moving sec 2600 ms into the past puts the next press beyond the 2.5 s guard, and that
		// press finishes the activity.
		lm.sec -= 2600;
		lm.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(lm.isFinishing());
	}

	@Test
	public void pageBasesFollowTheMenuPath() {
		TabMenu_Activity tm = tabs();
		ListMenu_Activity lm = menu(tm, 0);
		tap(lm, "Drowning");
		// The base comes from the menu data, not the row texts: Drowning > Child CPR gives
		// RESUSCITATION-CHILD_CPR.
		tap(lm, "Child CPR");
		assertEquals("RESUSCITATION-CHILD_CPR", nextStarted().getStringExtra("PageBase"));
		lm = menu(tm, 1);
		// A top-level topic gives a one-segment base, with its row text as Title.
		tap(lm, "Treating shock");
		Intent page = nextStarted();
		assertEquals("TREATING_SHOCK", page.getStringExtra("PageBase"));
		assertEquals("Treating shock", page.getStringExtra("Title"));
	}

	@Test
	public void topicOpensTurnsAPageAndGoesBack() {
		ListMenu_Activity lm = menu(tabs(), 0);
		tap(lm, "Burns");
		// An unknown topic name starts nothing and leaves backCount at 1, the depth reached by
		// tapping Burns.
		lm.moveTo("No such topic", false);
		assertNull(nextStarted());
		assertEquals(1, lm.backCount);
		tap(lm, "Face/Mouth");
		ActivityController<Web_Activity> controller = web();
		Web_Activity w = controller.get();
		assertEquals("Face/Mouth", text(w, R.id.MenuHeading));
		assertEquals("Burns", text(w, R.id.back_arrow));
		assertEquals("1 / 3", text(w, R.id.pageIDText));
		assertEquals(PAGES + "BURNS-FACE_MOUTH-1.html", shadowOf(w.wv).getLastLoadedUrl());
		// The previous arrow's drawable changes from icon_arrow_l_2 on page 1 to icon_arrow_l_f on
		// page 2.
		assertEquals(R.drawable.icon_arrow_l_2, shadowOf(w.bPrev.getBackground()).getCreatedFromResId());
		w.findViewById(R.id.webNext).performClick();
		assertEquals("2 / 3", text(w, R.id.pageIDText));
		assertEquals(PAGES + "BURNS-FACE_MOUTH-2.html", shadowOf(w.wv).getLastLoadedUrl());
		assertEquals(R.drawable.icon_arrow_l_f, shadowOf(w.bPrev.getBackground()).getCreatedFromResId());
		// The right key moves to page 3 of 3, where the next arrow takes icon_arrow_r_2.
		w.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		assertEquals(R.drawable.icon_arrow_r_2, shadowOf(w.bNext.getBackground()).getCreatedFromResId());
		w.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(w.isFinishing());
		// Finishing the page leaves the menu beneath at its Burns list with the same depth.
		controller.pause();
		assertEquals("Burns", text(lm, R.id.MenuHeading));
		assertEquals(1, lm.backCount);
	}

	@Test
	public void pageAudioPlaysAndMuteHoldsAcrossPages() {
		// Every source reports a 1000 ms length and no preparation delay, so players are ready at
		// once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The flag is static and outlives activities, so it is reset here.
		Web_Activity.muted = false;
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		ListMenu_Activity lm = menu(tabs(), 0);
		ActivityController<Web_Activity> controller = faceMouth(lm);
		Web_Activity w = controller.get();
		// Opening a page with the music volume at 0 raises it to half of the maximum.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(View.VISIBLE, w.bMute.getVisibility());
		// Playback has not begun after 1000 ms but has after 1600 ms, so the start is delayed.
		idle(1000);
		assertFalse(w.mp.isPlaying());
		idle(600);
		assertTrue(w.mp.isPlaying());

		// Mute stops the player and swaps the button to the speaker drawable.
		w.bMute.performClick();
		assertFalse(w.mp.isPlaying());
		assertEquals(R.drawable.speaker, shadowOf(w.bMute.getBackground()).getCreatedFromResId());
		// The muted state carries to page 2: the button shows, but nothing plays even after 2 s.
		w.nextPage();
		idle(2000);
		assertEquals(View.VISIBLE, w.bMute.getVisibility());
		assertFalse(w.mp.isPlaying());

		w.bMute.performClick();
		idle(2000);
		assertTrue(w.mp.isPlaying());
		// Page 3 has no audio, so the mute button is hidden.
		w.nextPage();
		assertEquals(View.INVISIBLE, w.bMute.getVisibility());

		// Back on a page with audio after leaving the screen (an SMS, the browser): onStop released the player.
		w.prevPage();
		w.isSMS = true;
		// After the stop and restart, tapping mute must still set muted.
		controller.pause().stop().restart().resume();
		w.bMute.performClick();
		assertTrue(Web_Activity.muted);
	}

	@Test
	public void linksJumpToMenusAndPagesAndBackReopensThePage() {
		TabMenu_Activity tm = tabs();
		ListMenu_Activity lm = menu(tm, 0);
		ActivityController<Web_Activity> controller = faceMouth(lm);
		Web_Activity w = controller.get();
		// Jumps from page 2 so that the way back must reopen page 2.
		w.nextPage();
		WebViewClient client = shadowOf(w.wv).getWebViewClient();
		// A link whose name matches a menu finishes the page and opens that menu in the list, with
		// the topic left named on the back arrow and the tab widget hidden.
		client.shouldOverrideUrlLoading(w.wv, PAGES + "RECOVERY_POSITION.html");
		assertTrue(w.isFinishing());
		controller.pause();
		assertEquals("Recovery position", text(lm, R.id.MenuHeading));
		assertEquals("Face/Mouth", text(lm, R.id.back_arrow));
		assertEquals(View.GONE, tm.getTabWidget().getVisibility());

		// Back from the jumped-to menu starts the page left behind, with its page number; 1 is the
		// fallback if the extra is absent.
		lm.findViewById(R.id.back_arrow).performClick();
		Intent page = nextStarted();
		assertEquals("BURNS-FACE_MOUTH", page.getStringExtra("PageBase"));
		assertEquals(2, page.getIntExtra("PageNumber", 1));

		w = Robolectric.buildActivity(Web_Activity.class, page).setup().get();
		// A link's file name need not match the target's base: SEVERE_BLEEDING.html maps to
		// BLEEDING-SEVERE_BLEED with two pages, and NumPages travels as a string.
		shadowOf(w.wv).getWebViewClient().shouldOverrideUrlLoading(w.wv, PAGES + "SEVERE_BLEEDING.html");
		page = nextStarted();
		assertEquals("BLEEDING-SEVERE_BLEED", page.getStringExtra("PageBase"));
		assertEquals("Severe bleed", page.getStringExtra("Title"));
		assertEquals("2", page.getStringExtra("NumPages"));
	}

	@Test
	public void linkRulesForSmsBrowserUnknownNamesAndLoadErrors() {
		ListMenu_Activity lm = menu(tabs(), 0);
		Web_Activity w = faceMouth(lm).get();
		WebViewClient client = shadowOf(w.wv).getWebViewClient();

		// Text after the "sms-" prefix becomes the message body of an sms: intent.
		client.shouldOverrideUrlLoading(w.wv, PAGES + "sms-COURSES");
		Intent sms = nextStarted();
		assertEquals("sms:70030", sms.getDataString());
		assertEquals("COURSES", sms.getStringExtra("sms_body"));

		// A URL outside the assets opens in an outside browser through ACTION_VIEW.
		client.shouldOverrideUrlLoading(w.wv, "http://example.org/");
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://example.org/", browser.getDataString());

		// On a load error the view loads page 1 of the about topic instead.
		client.onReceivedError(w.wv, -2, "failed", PAGES + "X-1.html");
		assertEquals(PAGES + "ABOUT_ST_JOHN_AMBULANCE-1.html", shadowOf(w.wv).getLastLoadedUrl());

		// An unknown link name resets the list to its 12-row root, headed MajorMenu.
		client.shouldOverrideUrlLoading(w.wv, PAGES + "NOWHERE.html");
		assertEquals("MajorMenu", text(lm, R.id.MenuHeading));
		assertEquals(12, ((ListView) lm.findViewById(R.id.MenuList)).getCount());
	}
}
