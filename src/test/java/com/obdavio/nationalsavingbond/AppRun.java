package com.obdavio.nationalsavingbond;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import com.obdavio.nationalsavingbond.utils.Constants;
import com.obdavio.nationalsavingbond.utils.DBHelper;
import com.obdavio.nationalsavingbond.utils.SharedApp;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Drives the app from Splash as a user would, doing the host's part where Robolectric has none. */
class AppRun {
	static final String SITE = "http://127.0.0.1:8731/";

	/** A new start: the app's singletons forget the last run, and the app points at the stand-in site. */
	static void reset() throws Exception {
		setStatic(DBHelper.class, "mDBConnection", null);
		setStatic(SharedApp.class, "ourInstance", new SharedApp());
		TabbarActivity.ml = null;
		Constants.URLDomain = SITE;
		Constants.URLBondsList = SITE + "download-draws/";
	}

	static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (background downloads post back to it). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(20);
			idle();
		}
	}

	/** Starts the activity that the given one started last, as the system would. */
	static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no " + expected.getSimpleName() + " started: " + intent,
				intent != null && intent.getComponent().getClassName().equals(expected.getName()));
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Splash, and after its second the Login screen it opens. */
	static Login start() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		return follow(splash, Login.class);
	}

	/** Fills the register form with the same password twice, presses Register and YES. */
	static TabbarActivity register(Login login, String password) {
		login.edtRegPass1.setText(password);
		login.edtRegPass2.setText(password);
		login.btnRegister.performClick();
		idle();
		latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return follow(login, TabbarActivity.class);
	}

	/** Starts a tab's content the way the device's tab host would. */
	static <T extends Activity> T openTab(TabbarActivity tabbar, String tag, Class<T> expected) {
		TabHost.TabSpec spec = shadowOf(tabbar.getTabHost()).getSpecByTag(tag);
		Intent intent = shadowOf(spec).getContentAsIntent();
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** From Splash through register to the tab bar's draw list, with the list downloaded. */
	static MainActivity drawList(String password) throws Exception {
		reset();
		TabbarActivity tabbar = register(start(), password);
		final MainActivity main = openTab(tabbar, "KEY_BONDLIST", MainActivity.class);
		waitFor(() -> main.listadapter.getCount() > 0);
		return main;
	}

	static ArrayList<ArrayList<String>> query(String sql, String... args) {
		DBHelper db = DBHelper.getDBAdapterInstance(null);
		db.openDataBase();
		ArrayList<ArrayList<String>> rows = db.selectRecordsFromDBList(sql, args);
		db.close();
		return rows;
	}

	static AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static ArrayList<String> dialogItems() {
		ArrayList<String> items = new ArrayList<>();
		for (CharSequence item : shadowOf(latestDialog()).getItems())
			items.add(item.toString());
		return items;
	}
}
