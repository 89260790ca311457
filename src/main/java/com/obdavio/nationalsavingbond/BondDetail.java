/*
 * Shows a draw's result page, which arrives as HTML in the launching intent, in a WebView. On the
 * first resume it checks the active user's saved bonds of the selected denomination against the
 * page's visible text. onCreate stores the page in htmlstring, and checkMyBonds reads it later, so
 * onCreate has to run first. Each saved bond number found in the text goes into one alert. If none
 * is found, the alert shows the no-match message.
 */
package com.obdavio.nationalsavingbond;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.obdavio.nationalsavingbond.utils.Constants;
import com.obdavio.nationalsavingbond.utils.DBHelper;
import com.obdavio.nationalsavingbond.utils.SharedApp;

import org.jsoup.Jsoup;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class BondDetail extends Activity {
	String htmlstring;
	/**
	 * Kept per activity instance, so returning to this screen from another one does not run the
	 * check or show the alert again.
	 */
	boolean isChecked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bonddetail);

		htmlstring = getIntent().getStringExtra(Constants.KEY_INTENT_HTMLSTRING);
		WebView webview = (WebView) findViewById(R.id.webviewdetail);
		// The site domain as base URL lets relative links and images in the stored page resolve
		// against the site.
		webview.loadDataWithBaseURL(Constants.URLDomain, htmlstring, "text/html", "UTF-8", null);
	}

	protected void onResume() {
		super.onResume();
		SharedApp.getInstance().setonResume(this);

		// check once each time a draw result is opened, on this window
		if (!isChecked) {
			isChecked = true;
			checkMyBonds();
		}
	}

	// names the active user's bonds of the selected denomination that stand in the draw
	void checkMyBonds() {
		// Jsoup's text() drops tags and attributes, so only the words a reader sees are searched.
		String drawtext = Jsoup.parse(htmlstring).text();
		// The order must match the query's two placeholders: denomination first, then password.
		String[] whereArgs = { SharedApp.getInstance().selectedbondtype, SharedApp.getUserPassword(this) };

		DBHelper dbAdapterInstance = DBHelper.getDBAdapterInstance(this);
		dbAdapterInstance.openDataBase();
		ArrayList<ArrayList<String>> records = dbAdapterInstance.selectRecordsFromDBList(
				"select bondname from Bonds where bondtype = ? and userpassword = ?", whereArgs);
		// The rows are already in memory, so the database can be closed before the loop.
		dbAdapterInstance.close();

		String found = "";
		// Matches are joined in row order, with a comma only before the second and later ones. For
		// example, 123456 then 567890 gives "123456, 567890".
		for (ArrayList<String> record : records) {
			// Pattern.quote escapes the bond number, and the word boundaries stop partial hits.
			// Bond 2345 does not match inside 123456, because digits on both sides are word
			// characters.
			if (Pattern.compile("\\b" + Pattern.quote(record.get(0)) + "\\b").matcher(drawtext).find())
				found += (found.equals("") ? "" : ", ") + record.get(0);
		}

		if (found.equals(""))
			SharedApp.getInstance().showAlertMessage(Constants.MSG_NO_MATCHING_BOND_FOUND);
		else
			SharedApp.getInstance().showAlertMessage("Congratulations! Your bond found in this draw: " + found);
	}
}
