/*
 * Fetches the body of one page in the background and reports completion to a caller's Handler. The
 * caller sets url and oncompletion and then executes the task. onPreExecute shows the shared
 * progress dialog, doInBackground stores the text in responsestring, and onPostExecute hides the
 * dialog and sends an empty message so the handler can read responsestring.
 */
package com.obdavio.nationalsavingbond.utils;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class BondDetailDownloader extends AsyncTask {

    public Handler oncompletion;
    /**
     * Stays "" when offline, on a non-200 reply or after an exception; lines are joined with no
     * separator.
     */
    public String url,responsestring = "";
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        SharedApp.getInstance().showProgressDialog("");
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try
        {
            if(SharedApp.isInternetAvailable()==false)
            {
                return null;
            }

            StringBuilder sb = new StringBuilder();
            URL url = new URL(this.url);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            // Only connecting is bounded by TIME_OUT; reading uses the connection's default.
            con.setConnectTimeout(Constants.TIME_OUT);
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {

                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String line;
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                in.close();
            }

            responsestring = sb.toString();

        }
        catch(Exception o)
        {
            o.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        Message msg = new Message();
        msg.setData(new Bundle());
        SharedApp.getInstance().hideProgressDialog();
        oncompletion.sendMessage(msg);
    }

}
