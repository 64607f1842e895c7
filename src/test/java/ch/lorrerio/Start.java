package ch.lorrerio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: launches ToutImmoActivity under Robolectric as a device would, with the listings
 * replacement server in-process and the code's hosts pointed at it, then plays the user's steps
 * of -Dsteps ("|" between steps: a visible text to tap, id=value to type or choose, or back) and
 * prints the screen after each. The tests drive the app through it too.
 *
 *   mvn -q test -Dtest=Start -Dsteps="Louer|Genève" [-Dlocation=46.2044,6.1432]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	private static HttpServer server;

	public ActivityController<ToutImmoActivity> controller;
	public ToutImmoActivity app;
	public Location fix;
	private int toastsSeen;

	@Test
	public void run() throws Exception {
		launch();
		System.out.println(screen());
		for (String step : System.getProperty("steps", "").split("\\|")) {
			if (!step.trim().isEmpty()) {
				System.out.println("> " + step.trim());
				step(step.trim());
				System.out.println(screen());
			}
		}
	}

	/** The host's part: the server, the proxy setting, the device's location and apps, then the app. */
	public ToutImmoActivity launch() throws Exception {
		if (server == null) {
			server = ReflectionHelpers.callStaticMethod(Class.forName("ListingsServer"), "start",
					ReflectionHelpers.ClassParameter.from(int.class, 0));
		}
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));

		Application application = RuntimeEnvironment.getApplication();
		shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		String[] place = System.getProperty("location", "46.2044,6.1432").split(",");
		fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(Double.parseDouble(place[0]));
		fix.setLongitude(Double.parseDouble(place[1]));
		fix.setTime(System.currentTimeMillis());
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		ShadowPackageManager packages = shadowOf(application.getPackageManager());
		registerViewer(packages, "org.example.browser", "http", "https");
		registerViewer(packages, "org.example.maps", "geo");

		controller = Robolectric.buildActivity(ToutImmoActivity.class).setup();
		app = controller.get();
		settle();
		return app;
	}

	private static void registerViewer(ShadowPackageManager packages, String name, String... schemes) {
		ComponentName component = new ComponentName(name, name + ".Viewer");
		packages.addActivityIfNotPresent(component);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		for (String scheme : schemes)
			filter.addDataScheme(scheme);
		packages.addIntentFilterForActivity(component, filter);
	}

	/** The screen shown in the current tab: the current child of its group, or the tab's activity. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T shown() {
		Activity tab = app.getCurrentActivity();
		return (T) (tab instanceof ActivityGroup ? ((ActivityGroup) tab).getLocalActivityManager().getCurrentActivity() : tab);
	}

	public LocationManager locationManager() {
		return RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
	}

	/** Plays the steps, separated by "|", one after the other. */
	public void walk(String steps) throws Exception {
		for (String step : steps.split("\\|"))
			step(step);
	}

	/** Plays one step: back, id=value, or the text of a visible view to tap. */
	public void step(String step) throws Exception {
		if (step.equals("back")) {
			Dialog dialog = openDialog();
			if (dialog != null) {
				dialog.onBackPressed();
			} else {
				app.getCurrentActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				app.getCurrentActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			}
		} else if (step.contains("=")) {
			String name = step.substring(0, step.indexOf('='));
			String value = step.substring(step.indexOf('=') + 1);
			int id = R.id.class.getField(name).getInt(null);
			View view = null;
			for (View root : roots())
				for (View found : views(root))
					if (view == null && found.getId() == id)
						view = found;
			if (view == null)
				throw new IllegalArgumentException("No view " + name + " on the screen");
			if (view instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) view;
				for (int i = 0; i < list.getCount(); i++)
					if (String.valueOf(list.getItemAtPosition(i)).equals(value))
						list.setSelection(i);
			} else {
				((TextView) view).setText(value);
			}
		} else {
			tap(step);
		}
		settle();
	}

	private void tap(String text) {
		for (View root : roots()) {
			for (View view : views(root)) {
				CharSequence label = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
				if (label != null && label.toString().trim().equals(text)) {
					View target = view;
					while (target != null && !target.isClickable())
						target = target.getParent() instanceof View ? (View) target.getParent() : null;
					if (target != null) {
						target.performClick();
						return;
					}
				}
			}
		}
		throw new IllegalArgumentException("Nothing to tap shows \"" + text + "\"");
	}

	/** Waits for the app's background work and idles the main looper until all is quiet. */
	public void settle() {
		shadowOf(locationManager()).simulateLocation(fix);
		long end = System.currentTimeMillis() + 30000;
		for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end;) {
			ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(20));
			quiet = busy() ? 0 : quiet + 1;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static boolean busy() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			String name = thread.getName();
			if (name.startsWith("ToutImmobilier") && thread.isAlive())
				return true;
			if ((name.startsWith("AsyncTask") || name.startsWith("pool-") || name.startsWith("listings-server"))
					&& thread.getState() == Thread.State.RUNNABLE)
				return true;
		}
		return false;
	}

	public Dialog openDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Where a tap looks, in order: an open dialog, the current tab's screen, the tabs. */
	private List<View> roots() {
		List<View> roots = new ArrayList<View>();
		if (openDialog() != null)
			roots.add(openDialog().getWindow().getDecorView());
		roots.add(app.getTabHost().getCurrentView());
		roots.add(app.getTabWidget());
		return roots;
	}

	public static List<View> views(View root) {
		List<View> found = new ArrayList<View>();
		if (root == null || root.getVisibility() != View.VISIBLE)
			return found;
		found.add(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(views(((ViewGroup) root).getChildAt(i)));
		return found;
	}

	/**
	 * The visible texts of a view tree, one a line, with plain spaces; an edit field as its id
	 * name=text; a picture as its size.
	 */
	public static String texts(View root) {
		StringBuilder out = new StringBuilder();
		for (View view : views(root)) {
			if (view instanceof EditText) {
				out.append("  ").append(view.getResources().getResourceEntryName(view.getId())).append('=')
						.append(((EditText) view).getText()).append('\n');
			} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				out.append("  ").append(((TextView) view).getText().toString().replace("\n", " / ").replaceAll("[\u00a0\u202f]", " "))
						.append('\n');
			} else if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
				out.append("  [image ").append(bitmap.getWidth()).append('x').append(bitmap.getHeight()).append("]\n");
			}
		}
		return out.toString();
	}

	/** The tabs, the current tab's screen, an open dialog, new toasts and intents sent outside. */
	public String screen() {
		StringBuilder out = new StringBuilder("Tabs:");
		TabWidget tabs = app.getTabWidget();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			String label = ((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText().toString();
			out.append(' ').append(i == app.getTabHost().getCurrentTab() ? "[" + label + "]" : label);
		}
		out.append("\nScreen:\n").append(texts(app.getTabHost().getCurrentView()));
		if (openDialog() != null)
			out.append("Dialog:\n").append(texts(openDialog().getWindow().getDecorView()));
		List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toastsSeen < toasts.size(); toastsSeen++)
			out.append("Toast: ").append(ReflectionHelpers.<String>getField(shadowOf(toasts.get(toastsSeen)), "text")).append('\n');
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
			out.append("Intent: ").append(intent.getAction()).append(' ').append(intent.getData()).append('\n');
		return out.toString();
	}

	/** What the listings replacement server last received for an operation. */
	@SuppressWarnings("unchecked")
	public static Map<String, String> received(String operation) throws Exception {
		return ((Map<String, Map<String, String>>) Class.forName("ListingsServer").getField("received").get(null)).get(operation);
	}
}
