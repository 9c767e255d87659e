/*
 * Robolectric shadows with no behavior of their own that replace the library's fakes for the tab
 * classes, so the real TabHost code runs. One static method on a non-SDK class answers a check
 * made when a tab's child activity starts.
 */
package an.sc.sja;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Empty shadows that take the place of Robolectric's fakes of the tab classes, so that Android's
 * own TabHost code runs and really starts each tab's ListMenu_Activity.
 */
public class TabShadows {
	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {}

	@Implements(TabActivity.class)
	public static class Tabs extends Group {}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {}

	/** A tab's child start asks this on SDK 35; no tab here is an SDK sandbox activity. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class Sandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Always returning false makes each tab's start an ordinary activity start.
			return false;
		}
	}
}
