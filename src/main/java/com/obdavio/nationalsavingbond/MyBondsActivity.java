/*
 * Lists the active user's bonds and adds new ones through two chained dialogs: a denomination
 * list, then a numeric field with Save. Saving writes the denomination, the number and the active
 * password to Bonds, then reloads the list. The adapter is built on the first onResume rather than
 * in onCreate. saveBond calls it, which works because the dialogs can only be opened once the
 * screen has resumed.
 */
package com.obdavio.nationalsavingbond;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obdavio.nationalsavingbond.Adapters.addbondlistadapter;
import com.obdavio.nationalsavingbond.utils.Constants;
import com.obdavio.nationalsavingbond.utils.DBHelper;
import com.obdavio.nationalsavingbond.utils.DBTables;
import com.obdavio.nationalsavingbond.utils.SharedApp;

public class MyBondsActivity extends Activity {
	ListView listview1;
	/**
	 * Stays null until the first onResume, and is then kept for the life of the activity.
	 */
	addbondlistadapter listadapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybonds);

		listview1 = (ListView) findViewById(R.id.listviewbonds);
		findViewById(R.id.addbondbtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelectBondRupee();
			}
		});
	}

	protected void onResume() {
		super.onResume();
		SharedApp.getInstance().setonResume(this);

		// the adapter reads SharedApp's ctx, set just above
		if (listadapter == null) {
			listadapter = new addbondlistadapter(MyBondsActivity.this);
			listview1.setAdapter(listadapter);
		}
	}

	void showSelectBondRupee() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(Constants.MessageSelectBondRupee);
		// which is the index of the tapped row, and the same array feeds setItems, so it maps back
		// to the label shown.
		builder.setItems(Constants.bondRupees, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				showEnterBondNumber(Constants.bondRupees[which]);
			}
		});
		builder.show();
	}

	/**
	 * bondtype is final so the Save listener can capture it for use after the dialog closes.
	 */
	void showEnterBondNumber(final String bondtype) {
		final EditText edt = new EditText(this);
		// The keypad is numeric, but the value is passed on as text, so leading zeros such as in
		// 012345 reach saveBond intact.
		edt.setInputType(InputType.TYPE_CLASS_NUMBER);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Enter Bond Number (Rs. " + bondtype + ")");
		builder.setView(edt);
		builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// trim turns an entry of only spaces into "", which saveBond then ignores.
				saveBond(bondtype, edt.getText().toString().trim());
			}
		});
		// A null listener just dismisses the dialog, and nothing is saved.
		builder.setNegativeButton("Cancel", null);
		builder.show();
	}

	void saveBond(String bondtype, String bondname) {
		// An empty number is dropped silently: no row is written and the list is not reloaded.
		if (bondname.equals(""))
			return;

		ContentValues values = new ContentValues();
		values.put(DBTables.bonds_type, bondtype);
		values.put(DBTables.bonds_name, bondname);
		// The password ties the row to the active user. BondDetail's check filters on the same
		// column.
		values.put(DBTables.bonds_userpassword, SharedApp.getUserPassword(this));

		DBHelper dbAdapterInstance = DBHelper.getDBAdapterInstance(this);
		dbAdapterInstance.openDataBase();
		dbAdapterInstance.insertRecordsInDB(DBTables.bonds, null, values);
		dbAdapterInstance.close();

		// Reloading shows the new row at once, without leaving and re-entering the tab.
		listadapter.reloadtabledata();
	}
}
