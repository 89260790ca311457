/*
 * Shows a splash layout for one second, then opens Login and finishes. Before that it rebuilds the
 * local database. When SharedApp still holds a password from older storage, it reads the old Bonds
 * rows and deletes the old database. Then it creates the new database and re-inserts each bond,
 * with its name zero-padded, alongside that password. It also adds a users row marked active and
 * removes the old password.
 */
package com.obdavio.nationalsavingbond;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.obdavio.nationalsavingbond.utils.DBHelper;
import com.obdavio.nationalsavingbond.utils.SharedApp;

import java.io.IOException;
import java.util.ArrayList;

public class Splash extends Activity {

     // Splash screen timer
     private final int SPLASH_DISPLAY_LENGTH = 1000;
  
     /** Called when the activity is first created. */
     @Override
     public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.splashscreen);
  
            // Runs synchronously before the delay is posted, so the database is ready before Login
            // opens.
            createDbInstance();
            new Handler().postDelayed(new Runnable() {
                 @Override
                 public void run() {
                       /* Open the login screen. */
                       Intent login = new Intent(Splash.this, Login.class);
                       Splash.this.startActivity(login);
                       Splash.this.finish();
                 }
            }, SPLASH_DISPLAY_LENGTH);
  
     }
     public void createDbInstance() {
		try {
			DBHelper dbAdapterInstance = DBHelper.getDBAdapterInstance(Splash.this);
			
			String pass = SharedApp.getuserpasswordOld(Splash.this);
			ArrayList<ArrayList<String>> oldresult = null;
			// Old rows are read only when an old password is still stored.
			if(!pass.equals("")){
				try {
					dbAdapterInstance.openDataBase(); 
					oldresult = dbAdapterInstance.selectRecordsFromDBList("select bondname,bondtype from Bonds", null);
					dbAdapterInstance.close();
					dbAdapterInstance.deleteOldDatabase();
				} catch (Exception e) {
				}  
				}
			
			// Runs on every launch, whether or not any migration happened.
			dbAdapterInstance.createDataBase();
			//now insert old data at database if it exist.
			if(oldresult != null && oldresult.size() > 0){
				// Each old bond is copied with its name padded to six characters and the old
				// password.
				for (int i = 0; i < oldresult.size(); i++) {
					
			     boolean isInserted = DBHelper.insertRecords(Splash.this,"Insert into Bonds (bondname,bondtype,userpassword) values"+ "( '"+escapeSql(intToBond(oldresult.get(i).get(0)))+"' , '"+escapeSql(oldresult.get(i).get(1))+"' , '"+escapeSql(pass)+"')");
					Log.d("inserted", ""+ isInserted);
				}
				
			     // A single active user row is added after the loop, and the old password is
			     // removed only when rows were migrated.
			     boolean inserteduser = DBHelper.insertRecords(Splash.this,"Insert into users values"+ "( '"+escapeSql(pass)+"' , 1)");
					Log.d("inserted", ""+ inserteduser);
					
			     SharedApp.removeUserpasswordOld(Splash.this);
					
			}
			
		} catch (IOException e) {
			// An IOException is printed, and the splash still moves on to Login.
			e.printStackTrace();
		}
		}
     // doubles single quotes so the value can sit inside an SQL string literal
     static String escapeSql(String value) {
    	 return String.valueOf(value).replace("'", "''");
     }
     /**
      * Left-pads with zeros to at least six characters, so "1234" becomes "001234". Longer strings
      * are returned unchanged.
      */
     String intToBond(String str){
    	 while (str.length() < 6) {
    		 str = "0" + str;
    	 }
    	 return str;
     }
     protected void onResume() {
			super.onResume();
			SharedApp.getInstance().setonResume(this);
		}
}
