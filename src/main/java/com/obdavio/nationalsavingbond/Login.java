/*
 * Gates entry to the tabbed screen behind a single password kept in a local "users" table. On
 * creation it shows either the login panel or the registration panel, depending on whether
 * SharedApp reports a stored password, then wires both buttons and both keyboard action keys to
 * the same two handlers. Registration checks that the two entries match and are longer than one
 * character, asks for confirmation in a two-button dialog, then deactivates every user and inserts
 * the new one as active. Login looks the password up, marks the matching rows active and opens
 * TabbarActivity. Each attempt is also logged as a Firebase analytics event.
 */
package com.obdavio.nationalsavingbond;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obdavio.nationalsavingbond.utils.DBHelper;
import com.obdavio.nationalsavingbond.utils.SharedApp;

import java.util.ArrayList;

public class Login extends Activity {
	EditText edt;
	Button btnlogin;
	EditText edtRegPass1;
	EditText edtRegPass2;
	Button btnRegister;
	String TAG = "Login";
	private FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Sent as the item name of every analytics event this screen logs.
	 */
	String name= "Login";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginlayout);


		// Obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// The banner ad is requested on every creation, whichever panel is shown.
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// a stored password means the user has already registered
		if (!SharedApp.getUserPassword(Login.this).equals(""))
			ShowLoginLayout();
		else
			ShowRegLayout();

		// Both panels live in the same layout and are only hidden, so these lookups work whichever
		// panel is visible.
		edt = (EditText) findViewById(R.id.editText);
		btnlogin = (Button) findViewById(R.id.button);
		btnlogin.setBackgroundColor(Color.parseColor("#77b737"));

		edtRegPass1 = (EditText) findViewById(R.id.editTextReg1);
		edtRegPass2 = (EditText) findViewById(R.id.editTextReg2);
		btnRegister = (Button) findViewById(R.id.buttonReg);

		edt.requestFocus();

		btnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				registerUserAccount();
			}
		});

		btnlogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loginToUserAccount();

			}
		});

		addkeyboardListener();
	}

	/**
	 * Only toggles visibility, so text already typed in either panel is kept.
	 */
	void ShowLoginLayout() {
		View loginpage = findViewById(R.id.loginlayout);
		View registerpage = findViewById(R.id.Registerlayout);
		registerpage.setVisibility(View.GONE);
		loginpage.setVisibility(View.VISIBLE);
	}

	void ShowRegLayout() {
		View loginpage = findViewById(R.id.loginlayout);
		View registerpage = findViewById(R.id.Registerlayout);
		registerpage.setVisibility(View.VISIBLE);
		loginpage.setVisibility(View.GONE);
	}

	/**
	 * Both entries are trimmed. A password that already exists shows a toast and switches to login
	 * without saving. Otherwise the entries must be equal and at least two characters long. For
	 * example, "ab"/"ab" opens the confirmation dialog, "ab"/"ac" shows a mismatch, and "a"/"a"
	 * returns with no message.
	 */
	private void registerUserAccount() {


		 String pass1 = edtRegPass1.getText().toString().trim();
		 String pass2 = edtRegPass2.getText().toString().trim();
		registerEvent("Register user");
		// The duplicate check runs before the match check, so an existing password is reported
		// even when the second entry differs.
		boolean isUserExists = isUserExists(pass1);

		if (isUserExists) {
			SharedApp.getInstance().showtoast("user already exist");
			ShowLoginLayout ();
			return;
		}

		if (pass1.equals(pass2)) {
			if (pass1.length() > 1) {
				// This handler is passed alongside the "YES" label. The save only happens there,
				// after confirmation.
				Handler h1 = new Handler(new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						// Re-reads the field, untrimmed, when the handler runs. insertNewUser
						// reads and trims it again separately.
						String pass1 = edtRegPass1.getText().toString();
						if(insertNewUser()){
							SharedApp.getInstance().showtoast("Saved password : " + pass1);
							Intent intent = new Intent(Login.this, TabbarActivity.class);
							startActivity(intent);
							Login.this.finish();
						}
						else{
							SharedApp.getInstance().showtoast("Password registered successfully");
							ShowLoginLayout();
						}



						return false;
					}
				});

				// Paired with "NO", it does nothing, so the registration panel stays as it was.
				Handler h2 = new Handler(new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						return false;
					}
				});

				SharedApp
						.getInstance()
						.showDialog2Btns(
								"Are u sure want to save this password ?"
										+ " This password cannot be changed or modified..",
								"YES", "NO", h1, h2);
			}
		} else
			SharedApp.getInstance().showtoast("Password Mismatch");

	}

	/**
	 * Login succeeds only when the trimmed entry matches a stored row. That row is activated
	 * before the screen changes.
	 */
	void loginToUserAccount() {
		registerEvent("Login user");
		String pass = edt.getText().toString().trim();
		boolean isUserExists = isUserExists(pass);

		if (isUserExists) {
			setUserAsActive(pass);
			// Navigation also requires SharedApp to report a non-empty password after activation.
			// Otherwise an error toast is shown.
			if (!SharedApp.getUserPassword(Login.this).equals("")) {
				Intent intent = new Intent(Login.this, TabbarActivity.class);
				startActivity(intent);
				Login.this.finish();
			} else
				SharedApp.getInstance().showtoast("unable to activate user");
		} else
			SharedApp.getInstance().showtoast("Wrong Password");
	}

	/**
	 * Works in two steps. First every row's isActive is cleared, because a null where clause
	 * matches all rows. Then rows whose password equals the argument are set to 1. The database is
	 * opened once before both updates and closed after, so each getDBAdapterInstance call here
	 * relies on getting back the instance that was opened.
	 */
	void setUserAsActive(String password) {
		// make users not active
		ContentValues values = new ContentValues();

		values.put("isActive", "0");
		DBHelper.getDBAdapterInstance(Login.this).openDataBase();
		DBHelper.getDBAdapterInstance(Login.this).updateRecordInDB("users",
				values, null, null);

		// select user & make him active
		ContentValues values1 = new ContentValues();

		values1.put("isActive", "1");

		String[] whereArgs1 = { password };

		DBHelper.getDBAdapterInstance(Login.this).updateRecordInDB("users",
				values1, "password=?", whereArgs1);
		DBHelper.getDBAdapterInstance(Login.this).close();
	}

	/**
	 * Hands the current activity to SharedApp on every resume.
	 */
	protected void onResume() {
		super.onResume();
		SharedApp.getInstance().setonResume(this);
	}

	/**
	 * Both fields treat GO, SEARCH, DONE, SEND, NEXT, or an Enter key-down as submit. Returning
	 * true consumes the action.
	 */
	void addkeyboardListener() {
		edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int action,
					KeyEvent event) {
				boolean handled = false;
				// The key-event test is reached only when the action matches none of the listed
				// IME codes.
				if (action == EditorInfo.IME_ACTION_GO
						|| action == EditorInfo.IME_ACTION_SEARCH
						|| action == EditorInfo.IME_ACTION_DONE
						|| action == EditorInfo.IME_ACTION_SEND
						|| action == EditorInfo.IME_ACTION_NEXT
						|| (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {

					InputMethodManager imm = (InputMethodManager) getApplicationContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);

					loginToUserAccount();
					handled = true;

				}
				return handled;
			}

		});
		// The second registration field submits registration, so pressing the action key there
		// works like the register button.
		edtRegPass2.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int action,
					KeyEvent event) {
				boolean handled = false;
				if (action == EditorInfo.IME_ACTION_GO
						|| action == EditorInfo.IME_ACTION_SEARCH
						|| action == EditorInfo.IME_ACTION_DONE
						|| action == EditorInfo.IME_ACTION_SEND
						|| action == EditorInfo.IME_ACTION_NEXT
						|| (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {

					InputMethodManager imm = (InputMethodManager) getApplicationContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);

					registerUserAccount();
					handled = true;

				}
				return handled;
			}

		});
	}
	/**
	 * Deactivates all users and closes the database before inserting. insertRecords receives the
	 * context rather than the opened instance. The row is positional: password, then an active
	 * flag of 1. For example, an entry of it's becomes ( 'it''s' , 1). The result of insertRecords
	 * is returned unchanged.
	 */
	boolean insertNewUser(){
		String pass1 = edtRegPass1.getText().toString().trim();
		ContentValues values1 = new ContentValues();
		values1.put("isActive", "0");

		DBHelper.getDBAdapterInstance(Login.this).openDataBase();
		DBHelper.getDBAdapterInstance(Login.this).updateRecordInDB("users",values1, null, null);

		DBHelper.getDBAdapterInstance(Login.this).close();

		boolean isInserted ;
		String inserQry = "Insert into users values"+ "( '"+escapeSql(pass1)+"' , 1)";
		isInserted = 	DBHelper.insertRecords(Login.this, inserQry);

		return isInserted;
	}

	// doubles single quotes so the value can sit inside an SQL string literal
	static String escapeSql(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Uses a bound argument, so the password needs no escaping here. True when at least one row
	 * matches. An empty entry simply looks for an empty stored password.
	 */
	boolean isUserExists(String pass) {
		boolean exists = false;
		String[] whereArgs = { pass };

		DBHelper dbAdapterInstance = DBHelper.getDBAdapterInstance(Login.this);
		dbAdapterInstance.openDataBase();

		ArrayList<ArrayList<String>> records = dbAdapterInstance
				.selectRecordsFromDBList(
						"select * from users where password = ?", whereArgs);

		dbAdapterInstance.close();

		if (records.size() > 0) {
			exists = true;
		}
		return exists;
	}
	/**
	 * Logs SELECT_CONTENT with the event name as item id. It depends on mFirebaseAnalytics, which
	 * is set in onCreate.
	 */
	void registerEvent(String eventname){
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_ID, eventname);
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
		params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
	}
}
