/*
 * Exercises the draw list, a bond's draw dates, a draw's result page, the check of saved bonds,
 * and the My Bonds tab by driving the real activities through AppRun against the site at SITE.
 * Every test begins with reset, either directly or through drawList, so the app's singletons start
 * fresh. The offline cases clear the active network and expect the same screens to come back from
 * rows saved during the earlier online visit. Helpers read rendered rows and dialogs, so the
 * assertions see what a user would see.
 */
package com.obdavio.nationalsavingbond;

import static com.obdavio.nationalsavingbond.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdavio.nationalsavingbond.Modelobj.HtmlNodeObj;
import com.obdavio.nationalsavingbond.utils.Constants;
import com.obdavio.nationalsavingbond.utils.DBHelper;
import com.obdavio.nationalsavingbond.utils.SharedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The draw list, a bond's draw dates, a draw's result, the check of my bonds, my bonds. */
@RunWith(RobolectricTestRunner.class)
public class DrawsAndBondsTest {
	/**
	 * This is the link of the newest 750 draw, index 0 among its dates. Its page is expected to
	 * contain 123456 and 567890 but not 999999.
	 */
	static final String DRAW_750 = SITE + "bonds/750-15-08-2026.html";

	static void offline(MainActivity main) {
		// With no active network, the screens must fall back to what the database already holds.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/**
	 * Each row is rendered through the adapter's getView and joined as "title | description", one
	 * line per row, to match what the list draws.
	 */
	static String rows(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.listviewmain);
		String shown = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			shown += ((TextView) row.findViewById(R.id.listitemtitle)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.listitemdesc)).getText() + "\n";
		}
		return shown;
	}

	/** Taps the row of the draw list whose title holds the text. */
	static void tap(MainActivity main, String title) {
		ListView list = (ListView) main.findViewById(R.id.listviewmain);
		// Every matching row is clicked. The tests pass "750/" because "750" alone would also
		// match the "Rs. 7500/- Draws" row.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (main.listadapter.getItem(i).title.contains(title))
				list.performItemClick(null, i, 0);
	}

	static ArrayList<String> pickDates(MainActivity main, String title) throws Exception {
		// The wait looks for a new dialog that is not the loading ProgressDialog, so it returns
		// only once the date list is up.
		final AlertDialog before = latestDialog();
		tap(main, title);
		waitFor(() -> latestDialog() != before && !(latestDialog() instanceof ProgressDialog));
		return dialogItems();
	}

	/** Picks the date at the index in the bond's dates and returns the BondDetail intent it starts. */
	static Intent openDraw(MainActivity main, String title, int index) throws Exception {
		pickDates(main, title);
		// Index 0 is the newest date, because the dates are listed newest first.
		shadowOf(latestDialog()).clickOnItem(index);
		// peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can still
		// return it afterwards.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void drawListShowsTheSiteAndOfflineTheSavedList() throws Exception {
		MainActivity main = drawList("secret");
		String expected = "Seven Thousand Five hundred Rupees | Rs. 7500/- Draws\n"
				+ "Fifteen Hundred Rupees | Rs. 1500/- Draws\n"
				+ "Seven Hundred Fifty Rupees | Rs. 750/- Draws\n";
		assertEquals(expected, rows(main));
		// Each saved row pairs a title with its page link, kept in the site's order.
		assertEquals("[[Rs. 7500/- Draws, " + SITE + "bonds/7500.html], [Rs. 1500/- Draws, " + SITE
				+ "bonds/1500.html], [Rs. 750/- Draws, " + SITE + "bonds/750.html]]", query("select * from recentbonds").toString());

		// Both the network and the list URL are made useless, so the only way the same rows can
		// reappear is from recentbonds.
		offline(main);
		Constants.URLBondsList = SITE + "nothing-here/";
		main.reloadListview();
		idle();
		assertEquals(expected, rows(main));
	}

	@Test
	public void drawDatesShowNewestFirstAndOfflineTheSavedDates() throws Exception {
		MainActivity main = drawList("secret");
		ArrayList<String> dates = pickDates(main, "750/");
		assertEquals("Pick Bond Date", shadowOf(latestDialog()).getTitle());
		// The year orders the dates, so 15-11-2025 comes after both 2026 dates.
		assertEquals("[15-08-2026, 15-05-2026, 15-11-2025]", dates.toString());
		assertEquals("[15-08-2026, 15-05-2026, 15-11-2025]", pickDates(main, "750/").toString());

		// another bond, then the first again: a second download saves no second row
		assertEquals("[15-02-2026, 15-05-2025]", pickDates(main, "1500/").toString());
		pickDates(main, "750/");
		// The 750 dates were downloaded three times in all, yet three rows remain, one per date.
		assertEquals("[[Rs. 750/- Draws, 3], [Rs. 1500/- Draws, 2]]",
				query("select bondname, count(*) from bondDetail group by bondname order by 2 desc").toString());

		offline(main);
		pickDates(main, "1500/");
		assertEquals("[15-08-2026, 15-05-2026, 15-11-2025]", pickDates(main, "750/").toString());

		// a link whose title is no date goes after the dated ones
		ArrayList<HtmlNodeObj> links = new ArrayList<>();
		for (String title : new String[] { "15-05-2025", "Schedule", "15-02-2026" }) {
			links.add(new HtmlNodeObj());
			links.get(links.size() - 1).title = title;
		}
		// The year is compared first: 15-02-2026 comes before 15-05-2025 even though its month is
		// earlier.
		SharedApp.sortLinks(links);
		assertEquals("15-02-2026 15-05-2025 Schedule", links.get(0).title + " " + links.get(1).title + " " + links.get(2).title);
	}

	@Test
	public void drawResultOpensWithThePageAndOfflineTheSavedPage() throws Exception {
		MainActivity main = drawList("secret");
		String html = openDraw(main, "750/", 0).getStringExtra(Constants.KEY_INTENT_HTMLSTRING);
		assertTrue(html, html.contains("First prize: 123456"));
		// The page saved under its link must equal the exact HTML handed to BondDetail.
		assertEquals(html, query("select bondhtml from bondDetail where bondlink = ?", DRAW_750).get(0).get(0));

		offline(main);
		// Offline, the same pick must return the identical HTML from bondDetail.
		assertEquals(html, openDraw(main, "750/", 0).getStringExtra(Constants.KEY_INTENT_HTMLSTRING));
	}

	static String checkMessage(Intent draw) {
		// setup runs onCreate and onResume, and onResume triggers the check. idle then lets the
		// alert appear before its message is read.
		Robolectric.buildActivity(BondDetail.class, draw).setup();
		idle();
		return shadowOf(latestDialog()).getMessage().toString();
	}

	@Test
	public void drawResultNamesMyBondsFoundInIt() throws Exception {
		reset();
		TabbarActivity tabbar = register(start(), "secret");
		MyBondsActivity bonds = openTab(tabbar, Constants.KEY_MYBONDLIST, MyBondsActivity.class);
		// Three of these numbers are 750 bonds and one is a 1500 bond. The check below must name
		// only the 750 ones printed on the page.
		addBond(bonds, "750", "123456");
		addBond(bonds, "750", "999999");
		addBond(bonds, "750", "567890");
		addBond(bonds, "1500", "234567");
		final MainActivity main = openTab(tabbar, "KEY_BONDLIST", MainActivity.class);
		waitFor(() -> main.listadapter.getCount() > 0);

		String found = checkMessage(openDraw(main, "750/", 0));
		assertTrue(found, found.contains("123456") && found.contains("567890"));
		assertFalse(found, found.contains("999999") || found.contains("234567"));
		// Index 2 is the oldest 750 draw, whose page names none of the saved bonds.
		assertEquals(Constants.MSG_NO_MATCHING_BOND_FOUND, checkMessage(openDraw(main, "750/", 2)));
	}

	@Test
	public void myBondsTabAddsBondsUnderTheActivePassword() throws Exception {
		reset();
		TabbarActivity tabbar = register(start(), "secret");
		MyBondsActivity bonds = openTab(tabbar, Constants.KEY_MYBONDLIST, MyBondsActivity.class);
		addBond(bonds, "7500", "765432");
		addBond(bonds, "1500", "012345");
		// The empty number is dropped, so only two rows follow.
		addBond(bonds, "750", "");

		// bondtype sorts as text, so "1500" comes before "7500". Each row carries the active
		// password, "secret".
		assertEquals("[[1500, 012345, secret], [7500, 765432, secret]]",
				query("select bondtype, bondname, userpassword from Bonds order by bondtype").toString());
		ListView list = (ListView) bonds.findViewById(R.id.listviewbonds);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("765432", ((TextView) row.findViewById(R.id.listitemtitle)).getText().toString());
		assertEquals("S.no: 2", ((TextView) row.findViewById(R.id.listitemdesc)).getText().toString());

		// deleteRecords returns the count of rows removed, here 1.
		assertEquals(1, DBHelper.deleteRecords(bonds, "delete from Bonds where bondname = ?", new String[] { "012345" }));
		assertEquals("[[765432]]", query("select bondname from Bonds").toString());
	}

	/** Add Bond, the denomination from the list, the number in the field, Save. */
	static void addBond(MyBondsActivity bonds, String rupees, String number) {
		bonds.findViewById(R.id.addbondbtn).performClick();
		assertEquals(Constants.MessageSelectBondRupee, shadowOf(latestDialog()).getTitle());
		// indexOf depends on the dialog's labels being the bare amounts, such as "750"; an absent
		// label gives -1.
		shadowOf(latestDialog()).clickOnItem(dialogItems().indexOf(rupees));
		AlertDialog numberDialog = latestDialog();
		((EditText) shadowOf(numberDialog).getView()).setText(number);
		// Save calls saveBond, and idle lets the list reload before the next step.
		numberDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}
}
