/*
 * Keeps app-wide UI and helper state around the activity most recently passed to setonResume,
 * stored in ctx. The dialog, toast, progress, analytics and connectivity methods all read ctx, so
 * setonResume has to run before any of them. Screen views go to a Google Analytics tracker that is
 * created once and reused. Static helpers read a password from preferences or the users table, and
 * sort parsed page links by the date in their titles.
 */
package com.obdavio.nationalsavingbond.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.obdavio.nationalsavingbond.Modelobj.HtmlNodeObj;
import com.obdavio.nationalsavingbond.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SharedApp extends Application {
    /**
     * Created when the class loads; getInstance hands out this one object, so every caller shares
     * the same ctx, dialog, handler and tracker fields.
     */
    private static SharedApp ourInstance =new SharedApp();
    /**
     * Null until the first setonResume call, and replaced on every later call.
     */
    public Activity ctx;
    public String selectedbondtype="";
    AlertDialog mainAlertDialogWindow;
    /**
     * Each of these receives an empty Message when its button in showDialog2Btns is pressed; each
     * call to showDialog2Btns replaces both.
     */
    Handler alertDialogOkPressed, alertDialogCancelPressed;
    ProgressDialog mProgress;
    private Tracker mTracker =null;
    public static SharedApp getInstance() {

        return ourInstance;
    }

    /**
     * Stores the activity, then posts the screen-view hit 500 ms later on this thread's looper.
     * For an activity com.obdavio.nationalsavingbond.MainActivity, the screen name is
     * "Image~MainActivity".
     */
    public void setonResume(final Activity context){
        ctx=context;

        // report the screen view once the activity has settled
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (mTracker == null)
                    mTracker = getDefaultTracker();


                String s = context.getLocalClassName();
                mTracker.setScreenName("Image~" + s);
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            }
        },500);
    }
    /**
     * Any earlier progress dialog is dismissed first, so only one is shown at a time. The new one
     * cannot be cancelled by the user, so the caller must call hideProgressDialog. Exceptions are
     * printed and swallowed.
     */
    public void showProgressDialog(String str) {
        try {
            if (mProgress != null) {
                hideProgressDialog();
            }
            mProgress = new ProgressDialog(ctx);
            mProgress.setCancelable(false);
            mProgress.setMessage(str);
            mProgress.show();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }



    /**
     * Synchronized so that concurrent first calls build a single tracker from the
     * R.xml.app_tracker configuration.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(ctx);

            mTracker = analytics.newTracker(R.xml.app_tracker);

        }
        return mTracker;
    }

    /**
     * The dismissed dialog stays referenced in mProgress, so setProgressTitle can still reach it.
     */
    public void hideProgressDialog() {
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }


    /**
     * Returns true only when the active network is Wi-Fi or mobile; any other network type, or no
     * active network, gives false. It reads the shared ctx, so setonResume must have run.
     */
    public static boolean isInternetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getInstance().ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) { // connected to the internet
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        }
        return false;
    }
    /**
     * Returns "" when the "userpasswordkey" entry is absent from the default preferences.
     */
    public static String getuserpasswordOld(Context ctx){
        String password;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        password = preferences.getString("userpasswordkey", "");


        return password;

    }
    public static void removeUserpasswordOld(Context ctx){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("userpasswordkey");
        // commit writes synchronously before the method returns.
        editor.commit();
    }
    /**
     * Returns the first column of the first row whose isActive is 1, or "" when there is no such
     * row. The row list is already in memory, so closing the database first is fine.
     */
    public static String getUserPassword(Context ctx){
        String userpassword="";
        DBHelper dbhelper= DBHelper.getDBAdapterInstance(ctx);
        dbhelper.openDataBase();
        ArrayList<ArrayList<String>> records=dbhelper.selectRecordsFromDBList("select * from users where isActive = 1",null );
        dbhelper.close();
        if(records.size()>0) {
            userpassword=records.get(0).get(0);
        }
        return userpassword;
    }
    /**
     * Any dialog already on screen is dismissed and replaced. Both handlers must be non-null,
     * because a button press sends to them outside the try block.
     */
    public void showDialog2Btns(String str,String BTN1,String BTN2,Handler h1,Handler h2) {
        try {
            if(mainAlertDialogWindow!=null){
                mainAlertDialogWindow.dismiss();
            }
            mainAlertDialogWindow = new AlertDialog.Builder(ctx).create();
            this.alertDialogOkPressed=h1;
            this.alertDialogCancelPressed=h2;
            mainAlertDialogWindow.setMessage(str);

            mainAlertDialogWindow.setButton(BTN1, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Clearing the field stops the next show call from dismissing this dialog a
                    // second time.
                    mainAlertDialogWindow=null;
                    Message msg=new Message();
                    alertDialogOkPressed.sendMessage(msg);
                }
            });
            mainAlertDialogWindow.setButton2(BTN2, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    mainAlertDialogWindow=null;
                    Message msg=new Message();
                    alertDialogCancelPressed.sendMessage(msg);

                }
            });

            mainAlertDialogWindow.show();

        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * The OK button only dismisses the dialog; mainAlertDialogWindow keeps its reference until the
     * next dialog call replaces it.
     */
    public void showAlertMessage(String str) {
        try {
            if(mainAlertDialogWindow!=null){
                mainAlertDialogWindow.dismiss();
            }
            mainAlertDialogWindow = new AlertDialog.Builder(ctx).create();
            mainAlertDialogWindow.setMessage(str);
            mainAlertDialogWindow.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            mainAlertDialogWindow.show();
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sorts the list in place. A null or empty list is left untouched.
     */
    public static void sortLinks(final List<HtmlNodeObj> links)
    {
        // Example: the titles "01-02-2020" and "15-01-2021" sort ascending, and after the reverse
        // "15-01-2021" comes first.
        final SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");

        // sort by the date in the title, newest first
        if ( links != null && !links.isEmpty() ) {
            Collections.sort(links, new Comparator< HtmlNodeObj >()
            {
                @Override
                public int compare( HtmlNodeObj lhs, HtmlNodeObj rhs )
                {
                    try
                    {
                        // Titles must parse as dd-MM-yyyy.
                        return  format.parse(lhs.title).compareTo(format.parse(rhs.title));

                    } catch( Exception ignored ) {}
                    // A title that fails to parse sorts before every date, so such links come
                    // last once the list is reversed.
                    return (format.parse(lhs.title, new ParsePosition(0)) != null ? 1 : 0)
                            - (format.parse(rhs.title, new ParsePosition(0)) != null ? 1 : 0);
                }
            } );
            Collections.reverse(links);
        }

    }
    /**
     * Uses the shared ctx, so it needs a prior setonResume.
     */
    public void showtoast(String mssage){
        Toast.makeText(ctx,mssage,Toast.LENGTH_SHORT).show();
    }

    public void setProgressTitle(String mssage){
        // Does nothing until showProgressDialog has created a dialog.
        if(mProgress!=null)
        mProgress.setMessage(mssage);

    }
    /**
     * Adds no initialisation of its own; the state above is set through setonResume.
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
