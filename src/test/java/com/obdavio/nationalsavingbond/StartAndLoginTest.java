/*
 * Covers first start, upgrading an older database, registration, login and the tab bar, with reset
 * run before each test. Each start() call is a new launch through Splash to Login against the same
 * database file, so a second call shows how the app behaves once users exist. Which of Login's two
 * layouts is visible tells which form is up: register when there are no users, login otherwise.
 */
package com.obdavio.nationalsavingbond;

import static com.obdavio.nationalsavingbond.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Start, upgrade, register, log in, tab bar. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {
	/**
	 * This context supplies the database path and the default preferences that the app itself
	 * reads.
	 */
	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		reset();
	}

	@Test
	public void startCreatesTheDatabaseAndOpensTheRegisterForm() {
		File file = app.getDatabasePath("Bonds.sqlite");
		// The file must not exist beforehand, so its appearance proves the start created it.
		assertFalse(file.exists());
		Login login = start();
		assertTrue(file.exists());
		assertEquals(0, query("select * from users").size());
		assertEquals(View.VISIBLE, login.findViewById(R.id.Registerlayout).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.loginlayout).getVisibility());
	}

	@Test
	public void upgradeMovesTheOldBondsUnderTheOldPassword() {
		File file = app.getDatabasePath("Bonds.sqlite");
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		// This is the older schema: Bonds with no password column, and bond numbers stored as
		// integers.
		old.execSQL("create table Bonds (bondname integer, bondtype text)");
		old.execSQL("insert into Bonds values (1234, '750'), (345678, '1500')");
		old.close();
		// The apostrophe in the old password must come through the upgrade unchanged into both
		// tables.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("userpasswordkey", "old'pw").commit();

		Login login = start();

		// Integer 1234 comes back padded to "001234", six digits, while 345678 is unchanged.
		// Sorting the text puts "001234" first.
		assertEquals("[[750, 001234, old'pw], [1500, 345678, old'pw]]",
				query("select bondtype, bondname, userpassword from Bonds order by bondname").toString());
		// The old password becomes the only user, with the active flag set to 1.
		assertEquals("[[old'pw, 1]]", query("select * from users").toString());
		// After the move, the old preference key is removed.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("userpasswordkey"));
		assertEquals(View.VISIBLE, login.findViewById(R.id.loginlayout).getVisibility());
	}

	@Test
	public void registerSavesTheUserOrRefuses() {
		Login login = start();
		login.edtRegPass1.setText("secret");
		// The two entries differ only in case, so the comparison is case-sensitive.
		login.edtRegPass2.setText("secreT");
		login.btnRegister.performClick();
		assertEquals("Password Mismatch", ShadowToast.getTextOfLatestToast());
		assertEquals(0, query("select * from users").size());

		register(login, "secret");
		assertEquals("Saved password : secret", ShadowToast.getTextOfLatestToast());
		assertEquals("[[secret, 1]]", query("select * from users").toString());

		// a second start shows the login form; registering the same password again is refused
		Login again = start();
		assertEquals(View.VISIBLE, again.findViewById(R.id.loginlayout).getVisibility());
		again.ShowRegLayout();
		again.edtRegPass1.setText("secret");
		again.edtRegPass2.setText("secret");
		// Done on the second field acts like pressing Register.
		again.edtRegPass2.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("user already exist", ShadowToast.getTextOfLatestToast());
		// The refusal leaves the login form up and adds no user.
		assertEquals(View.VISIBLE, again.findViewById(R.id.loginlayout).getVisibility());
		assertEquals(1, query("select * from users").size());
	}

	@Test
	public void logInMakesOnlyThatUserActive() {
		register(start(), "first");
		Login second = start();
		second.ShowRegLayout();
		register(second, "second");
		// The second column is the active flag: the newest registration is active, and the earlier
		// user is set to 0.
		assertEquals("[[first, 0], [second, 1]]", query("select * from users order by password").toString());

		Login login = start();
		login.edt.setText("wrong");
		// A wrong password shows a toast and starts nothing.
		login.btnlogin.performClick();
		assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		login.edt.setText("first");
		login.edt.onEditorAction(EditorInfo.IME_ACTION_GO);
		follow(login, TabbarActivity.class);
		// Logging in moves the active flag to that user and clears it for the other.
		assertEquals("[[first, 1], [second, 0]]", query("select * from users order by password").toString());

		// a hardware Enter (down, then up) logs in once
		Login again = start();
		again.edt.setText("second");
		again.edt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		again.edt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		follow(again, TabbarActivity.class);
		// follow consumed the one TabbarActivity start, so a null here proves the key-up did not
		// log in a second time.
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void tabBarOpensTheDrawListAndReloadsIt() throws Exception {
		TabbarActivity tabbar = register(start(), "secret");
		MainActivity main = openTab(tabbar, "KEY_BONDLIST", MainActivity.class);
		// Opening the draw tab registers that MainActivity as the reload listener.
		assertSame(main, TabbarActivity.ml);
		waitFor(() -> main.listadapter.getCount() == 3);

		// With the saved rows deleted, the count can only return to 3 if the reload button fetches
		// the list again and saves it.
		query("delete from recentbonds");
		tabbar.findViewById(R.id.reloadbtn).performClick();
		waitFor(() -> query("select * from recentbonds").size() == 3);
	}
}
