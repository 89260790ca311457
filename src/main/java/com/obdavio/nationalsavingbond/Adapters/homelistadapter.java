/*
 * Shows the list of bond draws scraped from the web, and falls back to rows cached in recentbonds
 * when the download yields nothing. reloadtabledata starts an HtmlDownloader, and its completion
 * handler either reverses the fresh list and rewrites the cache through insertNewBonds or reloads
 * the cache through getBondsListFromDB, then notifies the view. getView labels each row with the
 * raw title and lets setimagerupee set an image and a spelled-out amount.
 */
package com.obdavio.nationalsavingbond.Adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdavio.nationalsavingbond.Modelobj.HtmlNodeObj;
import com.obdavio.nationalsavingbond.R;
import com.obdavio.nationalsavingbond.utils.DBHelper;
import com.obdavio.nationalsavingbond.utils.DBTables;
import com.obdavio.nationalsavingbond.utils.HtmlDownloader;

import java.util.ArrayList;
import java.util.Collections;

public class homelistadapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced as a whole in the completion handler, so it may be the downloader's own list
     * object.
     */
    ArrayList<HtmlNodeObj> arraybondlist = new ArrayList<HtmlNodeObj>();

    public homelistadapter(Context context)
    {
        this.context = context;
        reloadtabledata();
    }
    class ViewHolder
    {
        TextView titlelabel,desclabel;
        ImageView imageview;
    }
    /**
     * Tests the largest amounts first, since a title with "15000" also contains "1500" and one
     * with "7500" contains "750". With no match, neither the image nor the title label is set, so
     * a recycled row keeps its earlier values.
     */
    void setimagerupee(ViewHolder holder,HtmlNodeObj obj)
    {
        if(obj.title.contains("40000")){
            holder.imageview.setImageResource(R.drawable.kforty);
            holder.titlelabel.setText("Forty Thousand Rupees");
        }
        else if(obj.title.contains("25000")){
            holder.imageview.setImageResource(R.drawable.ktwentyfive);
            holder.titlelabel.setText("Twenty Five Thousand Rupees");
        }
        else if(obj.title.contains("15000")){
            holder.imageview.setImageResource(R.drawable.kfifteen);
            holder.titlelabel.setText("Fifteen Thousand Rupees");
        }
        else if(obj.title.contains("7500")){
            holder.imageview.setImageResource(R.drawable.kseventyfivehundred);
            holder.titlelabel.setText("Seven Thousand Five hundred Rupees");
        }
        else if(obj.title.contains("1500")){
            holder.imageview.setImageResource(R.drawable.kfifteenhundred);
            holder.titlelabel.setText("Fifteen Hundred Rupees");
        }
        else if(obj.title.contains("750")){
            holder.imageview.setImageResource(R.drawable.ksevenfifty);
            holder.titlelabel.setText("Seven Hundred Fifty Rupees");
        }
        else if(obj.title.contains("200")){
            holder.imageview.setImageResource(R.drawable.ktwohundred);
            holder.titlelabel.setText("Two Hundred Rupees");
        }
        else if(obj.title.contains("100")){
            holder.imageview.setImageResource(R.drawable.khundred);
            holder.titlelabel.setText("One Hundred Rupees");
        }
    }

    public void reloadtabledata()
    {
        final HtmlDownloader downloader = new HtmlDownloader();
        // oncompletion is assigned after execute(), which works because onPostExecute is posted to
        // the main thread and cannot run before this main-thread method returns.
        downloader.execute();

        downloader.oncompletion = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                arraybondlist = downloader.htmllist;
                // An empty list means the device was offline, the fetch failed or the page had no
                // options, so the cached rows are used instead.
                if(arraybondlist!=null && arraybondlist.size()>0)
                {
                    // Reverses a copy so that downloader.htmllist keeps page order; for example,
                    // page order A, B, C is shown and stored as C, B, A.
                    ArrayList<HtmlNodeObj> arraycopy = new ArrayList<HtmlNodeObj>(arraybondlist);
                    Collections.reverse(arraycopy);
                    arraybondlist = arraycopy;
                    insertNewBonds();
                }
                else
                {
                    // If the cache is also empty, arraybondlist stays as the empty downloaded
                    // list.
                    getBondsListFromDB();
                }
                notifyDataSetChanged();
                return false;
            }
        });
    }

    /**
     * Opens the file directly without createDataBase, so it relies on the asset copy having been
     * made earlier. Only a non-empty result replaces the list: column 0 becomes the title and
     * column 1 the link.
     */
    void getBondsListFromDB()
    {
        DBHelper dbconnection = DBHelper.getDBAdapterInstance(context);
        dbconnection.openDataBase();
        String query = "select * from " + DBTables.bondsTbl ;
        ArrayList<ArrayList<String>> result = dbconnection.selectRecordsFromDBList(query,null);
        dbconnection.close();

        if(result.size()>0)
        {
            arraybondlist.clear();
            for(int i = 0 ; i<result.size();i++)
            {
                HtmlNodeObj obj = new HtmlNodeObj();
                obj.title = result.get(i).get(0);
                obj.link = result.get(i).get(1);
                arraybondlist.add(obj);
            }
        }

    }

    void insertNewBonds()
    {
        DBHelper dbconnection = DBHelper.getDBAdapterInstance(context);
        dbconnection.openDataBase();
        // Null where arguments delete every row, so the cache holds only the latest download.
        dbconnection.deleteRecordInDB(DBTables.bondsTbl,null ,null);
        dbconnection.close();

        for(int i = 0 ; i<arraybondlist.size();i++)
        {
            // quotes are doubled so downloaded text cannot break out of the SQL literals
            String title = String.valueOf(arraybondlist.get(i).title).replace("'", "''");
            String link = String.valueOf(arraybondlist.get(i).link).replace("'", "''");
            // Each insertRecords call opens and closes the database. String.valueOf turns a null
            // title or link into the text "null".
            String query = "Insert into recentbonds values( '" + title +"' , '" + link + "')";
            DBHelper.insertRecords(context,query);
        }
    }
    public int getCount() {
            return  arraybondlist.size();
    }
    public HtmlNodeObj getItem(int position) {
        return arraybondlist.get(position);
    }
    public long getItemId(int position) {
        return 0;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
                convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.homelistitem,parent,false);
                holder = new ViewHolder();
                holder.titlelabel = (TextView)convertView.findViewById(R.id.listitemtitle);
                holder.desclabel = (TextView) convertView.findViewById(R.id.listitemdesc);
                holder.imageview = (ImageView)convertView.findViewById(R.id.listitemimage);
                convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder)convertView.getTag();
        }
            HtmlNodeObj node = getItem(position);
            // The description shows the full title. The title label gets the spelled-out amount
            // from setimagerupee.
            holder.desclabel.setText(node.title);
            setimagerupee(holder,node);
            return convertView;
    }
}
