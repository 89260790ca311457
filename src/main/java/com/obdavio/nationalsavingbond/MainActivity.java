/*
 * Lists bonds and lets the user pick a draw date for one, then opens BondDetail with that date's
 * page HTML. Tapping a new title downloads its date links. When links arrive they are shown in a
 * picker dialog and stored in bondDetail. When none arrive, the stored rows for that bond are
 * loaded, sorted and shown instead. Tapping the same title again reopens the picker from the links
 * already held. Picking a date extracts the bond type from the title, downloads the page, falls
 * back to stored HTML when the download is empty, saves the HTML, and starts BondDetail.
 */
package com.obdavio.nationalsavingbond;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obdavio.nationalsavingbond.Adapters.homelistadapter;
import com.obdavio.nationalsavingbond.Modelobj.HtmlNodeObj;
import com.obdavio.nationalsavingbond.utils.BondDetailDownloader;
import com.obdavio.nationalsavingbond.utils.Constants;
import com.obdavio.nationalsavingbond.utils.DBHelper;
import com.obdavio.nationalsavingbond.utils.HtmlLinksDownloader;
import com.obdavio.nationalsavingbond.utils.SharedApp;

import java.util.ArrayList;

public class MainActivity extends Activity implements
		TabbarActivity.reloadbtnListener {
	ListView listview1;
	/**
	 * A null adapter marks the first load. Later loads reuse it and only refresh its data.
	 */
	homelistadapter listadapter = null;
	/**
	 * Starts empty, so the first tap always triggers a download.
	 */
	String selectedBondTitle = "";
	/**
	 * Date entries for the selected bond: title holds the date text and link holds the page URL.
	 */
	ArrayList<HtmlNodeObj> bondPagelinks;
	BondDetailDownloader bd;
	private FirebaseAnalytics mFirebaseAnalytics;
	String name= "BondList";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainlayout);

		// Obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		listview1 = (ListView) findViewById(R.id.listviewmain);

		loadBondlistData();
	}

	protected void onResume() {
		super.onResume();

		SharedApp.getInstance().setonResume(this);

		// Stores this activity in a static field of TabbarActivity on each resume.
		TabbarActivity.ml = MainActivity.this;
	}

	void loadBondlistData() {
		if (listadapter == null) {
			registerEvent("updateBondList");
			listadapter = new homelistadapter(MainActivity.this);
			listview1.setAdapter(listadapter);
			listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					HtmlNodeObj node = listadapter.getItem(position);

					// Re-tapping the current title reuses the held links without downloading
					// again.
					if (selectedBondTitle.equals(node.title)) {
						showDialog();

					} else {
						selectedBondTitle = node.title;
						loadBondDatesAndLinks(node.link);
					}
				}
			});
		} else {
			listadapter.reloadtabledata();
		}
	}

	void loadBondDatesAndLinks(String link) {
		final HtmlLinksDownloader dhtml = new HtmlLinksDownloader();
		dhtml.url = link;
		dhtml.execute();

		dhtml.oncompletion = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// The list is replaced by the downloader's list. The database fallback clears and
				// refills that same list object.
				bondPagelinks = dhtml.htmllist;
				if (bondPagelinks.size() > 0) {
					// The picker is built from the list before the links are written to the
					// database.
					showDialog();
					insertNewBonds();
				} else {
					// load from local database..
					getBondsListFromDB();
				}
				return false;
			}
		});
	}

	/**
	 * Reads stored dates and links for the selected title. A database exception is printed and
	 * leaves records null, so no dialog appears. Each row maps bondDate to title and bondlink to
	 * link. The list is sorted with SharedApp.sortLinks before showing.
	 */
	void getBondsListFromDB() {
		DBHelper dbAdapterInstance;
		String selectTableSQL = "select bondDate,bondlink from bondDetail where bondname=?";
		String[] whereArgs = { selectedBondTitle };
		ArrayList<ArrayList<String>> records = null;
		try {
			dbAdapterInstance = DBHelper.getDBAdapterInstance(MainActivity.this);
			dbAdapterInstance.openDataBase();

			records = dbAdapterInstance.selectRecordsFromDBList(selectTableSQL,
					whereArgs);
			dbAdapterInstance.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (records != null && records.size() > 0) {
			bondPagelinks.clear();
			for (int i = 0; i < records.size(); i++) {
				HtmlNodeObj node = new HtmlNodeObj();
				node.title = records.get(i).get(0);
				node.link = records.get(i).get(1);
				bondPagelinks.add(node);
			}
			if (bondPagelinks.size() > 0) {
				SharedApp.sortLinks(bondPagelinks);
				showDialog();
			}
		}

	}

	/**
	 * One insert per link, with quotes doubled. Each failure is caught, so the remaining links are
	 * still attempted, and each result is logged.
	 */
	void insertNewBonds() {
		for (int i = 0; i < bondPagelinks.size(); i++) {
			HtmlNodeObj node = bondPagelinks.get(i);
			try {
				boolean isInserted = DBHelper.insertRecords(
						MainActivity.this,
						"Insert into bondDetail (bondname,bondDate,bondlink) values"
								+ "( '" + escapeSql(selectedBondTitle) + "' , '"
								+ escapeSql(node.title) + "' , '" + escapeSql(node.link) + "')");
				Log.d("isInserted", "" + isInserted);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	// doubles single quotes so the value can sit inside an SQL string literal
	static String escapeSql(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * The adapter is filled in list order, so the index of the picked item is also the index into
	 * bondPagelinks.
	 */
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Pick Bond Date");

		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_item);
		for (HtmlNodeObj node : bondPagelinks) {
			arrayAdapter.add(node.title);
		}

		builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				onOpenBondDetail(which);
			}
		});
		builder.show();
	}

	void onOpenBondDetail(int position) {

		HtmlNodeObj node = bondPagelinks.get(position);
		bd = new BondDetailDownloader();
		bd.url = node.link;

		// bond type is the text between "Rs." and "/" in the title
		String s = selectedBondTitle;
		// Example: "Rs.750/- ..." gives start 3 and end 6, so the type is "750". A title without
		// "Rs." makes start 2, and one where "/" comes first fails end >= start. In both cases
		// nothing is downloaded.
		int start = s.indexOf("Rs.") + 3;
		int end = s.indexOf("/");
		if (start > 2 && start < s.length() && end >= start && end < s.length()) {
			String out = s.substring(start, end).trim();
			SharedApp.getInstance().selectedbondtype = out;

			bd.oncompletion = new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					String htmlstr = "";
					// An empty or null download falls back to the HTML stored for that URL.
					if ("".equals(bd.responsestring)
							|| bd.responsestring == null)
						htmlstr = getHtmlFromDB(bd.url);
					else
						htmlstr = bd.responsestring;

					if (htmlstr != ""
							&& htmlstr != null) {

						Intent intent = new Intent(MainActivity.this,
								BondDetail.class);

						// Saves the HTML on every row with this link before opening, so later
						// failed downloads can use it.
						updateHtmlString(htmlstr, bd.url);

						intent.putExtra(Constants.KEY_INTENT_HTMLSTRING, htmlstr);
						startActivity(intent);
					}

					return false;
				}
			});
			bd.execute();
		}

	}

	/**
	 * Only the first matching row is used. A stored value of "" or "0" counts as no HTML and
	 * yields "".
	 */
	private String getHtmlFromDB(String urlorigin) {

		String[] whereArgs = { urlorigin };

		DBHelper dbAdapterInstance = DBHelper.getDBAdapterInstance(MainActivity.this);
		dbAdapterInstance.openDataBase();

		ArrayList<ArrayList<String>> records = dbAdapterInstance
				.selectRecordsFromDBList(
						"select (bondhtml) from bondDetail where bondlink = ?",
						whereArgs);

		dbAdapterInstance.close();

		if (records.size() > 0) {
			String htmlstr = records.get(0).get(0);
			if (!htmlstr.equals("") && !htmlstr.equals("0"))
				return htmlstr;
		}
		return "";
	}

	void updateHtmlString(String htmlstring, String url) {
		ContentValues values = new ContentValues();

		values.put("bondhtml", htmlstring);

		String[] whereArgs = { url };

		DBHelper.getDBAdapterInstance(this).openDataBase();

		DBHelper.getDBAdapterInstance(this).updateRecordInDB("bondDetail",
				values, "bondlink= ?", whereArgs);

		DBHelper.getDBAdapterInstance(this).close();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	void registerEvent(String eventname){
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_ID, eventname);
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
		params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
	}

	/**
	 * Called through TabbarActivity's reload interface. It builds the list on first use and
	 * refreshes it afterwards.
	 */
	@Override
	public void reloadListview() {
		loadBondlistData();
	}

}
