/*
 * Ships a prebuilt SQLite file in the app assets and serves it through one helper for the whole
 * process. createDataBase copies the asset into the app's database folder when no file is there.
 * openDataBase then opens that file read-write into myDataBase, which every query method uses
 * until close. Callers must open, query and then close, and the static helpers do this around one
 * statement each. The schema comes only from the copied file.
 */
package com.obdavio.nationalsavingbond.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "Bonds.sqlite";
    public static final int DATABASE_VERSION = 2;
    /**
     * The single instance; it keeps the Context given when it was first created.
     */
    private static DBHelper mDBConnection;
    /**
     * Static, but set in the constructor to the database path's parent folder plus "/", so it is
     * empty until the first instance exists.
     */
    private static String DB_PATH = "";
    /**
     * Set by openDataBase; each open replaces it and close closes it.
     */
    private SQLiteDatabase myDataBase;
    private final Context myContext;

    private DBHelper(Context context) {
        super(context, DB_NAME, null, 1);
        this.myContext = context;
        DB_PATH = myContext.getDatabasePath(DB_NAME).getParent() + "/";
    }

    /**
     * Once the instance exists, contexts passed in later are ignored.
     */
    public static synchronized DBHelper getDBAdapterInstance(Context context) {

        if (mDBConnection == null) {
            mDBConnection = new DBHelper(context);
        }
        return mDBConnection;
    }

    public void createDataBase() throws IOException {

        boolean dbExist = checkDataBase();

        // Only existence is checked, so an existing file is reused as it is.
        if (dbExist) {
            // do nothing - database already exist
        } else {

            // By calling this method and empty database will be created into
            // the default system path of your application so we are going to
            // be able to overwrite that database with our database.
            this.getReadableDatabase();
            try {

                // A copy failure comes out as an Error rather than an IOException.
                copyDataBase();

            } catch (IOException e) {
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Returns true when no file exists; otherwise returns whether the delete succeeded.
     */
    public boolean deleteOldDatabase() {
        String myPath = DB_PATH + DB_NAME;

        // try to delete database

        try {
            File file = myContext.getDatabasePath(myPath);
            if (file.exists()) {
                return file.delete();
            }

        } catch (SQLiteException e) {
            // is ok
        }

        return true;
    }

    private boolean checkDataBase() {

        boolean isDatabase = false;

        try {
            String myPath = DB_PATH + DB_NAME;
            File file = myContext.getDatabasePath(myPath);
            boolean dbExist = file.exists();

            isDatabase = dbExist;

        } catch (SQLiteException e) {
        }
        return isDatabase;
    }

    /**
     * Streams the asset of the same name over the target file in chunks of 1024 bytes.
     */
    private void copyDataBase() throws IOException {
        // Open your local db as the input stream
        InputStream myInput = null;
        myInput = myContext.getAssets().open(DB_NAME);

        String outFileName = DB_PATH + DB_NAME;
        OutputStream myOutput = null;
        myOutput = new FileOutputStream(outFileName);

        // transfer bytes from the input file to the output file
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    public void openDataBase() throws SQLException {
        // Open the database
        String myPath = DB_PATH + DB_NAME;
        // No create flag is passed, so the file must already exist; createDataBase ensures this.
        myDataBase = SQLiteDatabase.openDatabase(myPath, null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public synchronized void close() {
        // Closes the directly opened handle first, then the helper's own handle from
        // getReadableDatabase.
        if (myDataBase != null) {
            myDataBase.close();
        }
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private Cursor selectRecordsFromDB(String tableName, String[] tableColumns,
                                       String whereClause, String[] whereArgs, String groupBy,
                                       String having, String orderBy) {
        return myDataBase.query(tableName, tableColumns, whereClause,
                whereArgs, groupBy, having, orderBy);
    }

    /**
     * Turns each cursor row into a list of its column values as strings, in cursor column order;
     * no rows gives an empty list. For example, two rows of two columns give [[a, b], [c, d]].
     */
    public ArrayList<ArrayList<String>> selectRecordsFromDBList(
            String tableName, String[] tableColumns, String whereClause,
            String[] whereArgs, String groupBy, String having, String orderBy) {

        ArrayList<ArrayList<String>> retObjArr = new ArrayList<ArrayList<String>>();
        ArrayList<String> arr_objDetail = new ArrayList<String>();

        Cursor c = myDataBase.query(tableName, tableColumns, whereClause,
                whereArgs, groupBy, having, orderBy);

        if (c.moveToFirst()) {
            do {
                arr_objDetail = new ArrayList<String>();

                for (int i = 0; i < c.getColumnCount(); i++) {
                    arr_objDetail.add(c.getString(i));
                }
                retObjArr.add(arr_objDetail);
            } while (c.moveToNext());
        }
        if (c != null && !c.isClosed()) {
            c.close();
        }

        return retObjArr;
    }

    public long insertRecordsInDB(String tableName, String nullColumnHack,
                                   ContentValues initialValues) {
        return myDataBase.insert(tableName, nullColumnHack, initialValues);
    }

    /**
     * True when at least one row changed.
     */
    public boolean updateRecordInDB(String tableName, ContentValues cv,
                                    String idColumnName, String[] whereArr) {

        return ((myDataBase.update(tableName, cv, idColumnName, whereArr) > 0)) ? true
                : false;
    }

    public int updateRecordsInDB(String tableName, ContentValues cv,
                                    String idColumnName, String[] whereArr) {

        return myDataBase.update(tableName, cv, idColumnName, whereArr);

    }


    /**
     * A null where clause deletes every row; returns the number of rows deleted.
     */
    public int deleteRecordInDB(String tableName,String idColumnName, String[] whereArr) {

        return  (myDataBase.delete(tableName, idColumnName, whereArr));
    }

    private Cursor selectRecordsFromDB(String selectQuery, String[] whereArr) {
        return myDataBase.rawQuery(selectQuery, whereArr);
    }

    /**
     * Same row conversion as the method above, but for a raw SQL string with optional ? arguments.
     */
    public ArrayList<ArrayList<String>> selectRecordsFromDBList(
            String selectQuery, String[] whereArr) {

        ArrayList<ArrayList<String>> retObjArr = new ArrayList<ArrayList<String>>();
        ArrayList<String> arr_objDetail = new ArrayList<String>();

        Cursor c = myDataBase.rawQuery(selectQuery, whereArr);

        if (c.moveToFirst()) {
            do {
                arr_objDetail = new ArrayList<String>();

                for (int i = 0; i < c.getColumnCount(); i++) {
                    arr_objDetail.add(c.getString(i));
                }
                retObjArr.add(arr_objDetail);
            } while (c.moveToNext());
        }
        if (c != null && !c.isClosed()) {
            c.close();
        }

        return retObjArr;
    }

    /**
     * Ensures the asset copy, opens the database, runs one raw query with no arguments and closes.
     * The returned lists hold plain strings, so they stay usable after close.
     */
    public static ArrayList<ArrayList<String>> executeQueryOnDatabase(
            Context context, String query) {
        DBHelper myDbHelper = DBHelper.getDBAdapterInstance(context);

        try {
            myDbHelper.createDataBase();
        } catch (IOException ioe) {
            Log.i("*** select ", ioe.getMessage());
        }

        myDbHelper.openDataBase();

        ArrayList<ArrayList<String>> retArr = myDbHelper
                .selectRecordsFromDBList(query, null);
        myDbHelper.close();

        return retArr;
    }

    /**
     * Runs one statement with no bound arguments and returns true whenever execSQL does not throw.
     */
    public static boolean insertRecords(Context context, String query) {
        DBHelper myDbHelper = DBHelper.getDBAdapterInstance(context);

        try {
            myDbHelper.createDataBase();
        } catch (IOException ioe) {
            Log.i("*** select ", ioe.getMessage());
        }

        myDbHelper.openDataBase();
        myDbHelper.myDataBase.execSQL(query);
        myDbHelper.close();
        return true;
    }
    public static int deleteRecords(Context context, String query, String[] args) {
        DBHelper myDbHelper = DBHelper.getDBAdapterInstance(context);

        try {
            myDbHelper.createDataBase();
        } catch (IOException ioe) {
            Log.i("*** select ", ioe.getMessage());
        }

        myDbHelper.openDataBase();
        // Each argument is bound as a string to the ? placeholders in order, and
        // executeUpdateDelete returns how many rows were affected.
        SQLiteStatement statement = myDbHelper.myDataBase.compileStatement(query);
        statement.bindAllArgsAsStrings(args);
        int deleted = statement.executeUpdateDelete();
        myDbHelper.close();
        return deleted;
    }

}
