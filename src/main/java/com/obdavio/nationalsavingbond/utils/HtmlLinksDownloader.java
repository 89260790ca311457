/*
 * Scrapes links from table cells on a caller-chosen page in the background and reports completion
 * to a caller's Handler. The caller sets url and oncompletion and then executes the task.
 * onPreExecute resets htmllist and shows the progress dialog; doInBackground collects the anchors
 * and passes them to SharedApp.sortLinks; onPostExecute hides the dialog and messages the handler.
 */
package com.obdavio.nationalsavingbond.utils;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obdavio.nationalsavingbond.Modelobj.HtmlNodeObj;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlLinksDownloader extends AsyncTask {

    public String url;
    public ArrayList<HtmlNodeObj> htmllist;

    public HtmlLinksDownloader()
    {
        url = "";
        htmllist = new ArrayList<HtmlNodeObj>();
    }

    public Handler oncompletion;
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        htmllist = new ArrayList<HtmlNodeObj>();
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

            Document doc = Jsoup.connect(url).timeout(Constants.TIME_OUT).get();
            // Takes only anchors inside td cells of a table with the class cmsms_table.
            Elements result =  doc.select("table.cmsms_table td a");

            htmllist.clear();
            if (result != null) {
                for (Element e : result) {
                    // Read as written in the page, so a relative href stays relative.
                    String href = e.attr("href");
                    String name = e.text();
                    if(!href.isEmpty())
                    {
                        HtmlNodeObj obj = new HtmlNodeObj();
                        obj.title = name;
                        obj.link = href;
                        htmllist.add(obj);
                    }
                }
            }
        }
        catch (Exception o)
        {

        }

        // Also runs after a caught failure, but not when offline, because that path returns
        // earlier.
        SharedApp.sortLinks(htmllist);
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
