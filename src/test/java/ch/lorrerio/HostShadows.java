/*
 * Robolectric shadows that replace its default shadows of TabHost, TabSpec, TabActivity and
 * ActivityGroup with empty ones, so the real framework code of the tab host and activity groups
 * runs. The activity shadow reads the real parent field and sends finish to the parent's
 * finishFromChild when there is a parent. A further shadow answers false for every sandbox-intent
 * check.
 */
package ch.lorrerio;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part: Robolectric's own shadows fake the tabs and the activity groups. These take
 * them over so that the real TabActivity, ActivityGroup and LocalActivityManager run and children
 * see their group as parent.
 */
public class HostShadows {

	/**
	 * An empty shadow adds no fake behaviour, so the real TabHost code runs under the test.
	 */
	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ActivityGroupShadow {
	}

	@Implements(ActivityGroup.class)
	public static class ActivityGroupShadow extends ActivityShadow {
	}

	@Implements(Activity.class)
	public static class ActivityShadow extends ShadowActivity {
		@RealObject
		private Activity real;

		@Implementation
		protected Activity getParent() {
			// Reads the framework's own mParent field, so children started by a group see that
			// group as parent.
			return ReflectionHelpers.getField(real, "mParent");
		}

		/**
		 * A child with a parent hands its finish to the parent's finishFromChild, which is how a
		 * tab group brings back its previous screen.
		 */
		@Implementation
		protected void finish() {
			Activity parent = getParent();
			if (parent != null) {
				parent.finishFromChild(real);
			} else {
				super.finish();
			}
		}
	}

	/**
	 * Answers false for every intent, so no started intent is taken as a sandbox activity.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class SdkSandboxShadow {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(android.content.Context context, Intent intent) {
			return false;
		}
	}
}
