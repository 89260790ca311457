/*
 * Lists the bonds stored in the local Bonds table as rows of an Android list. reloadtabledata
 * reads every row through DBHelper into arraybondlist and notifies the view. getView reuses row
 * views through a ViewHolder and fills each one with the bond's name, its 1-based position and a
 * denomination image chosen by setimagerupee. The context must be an Activity, because rows are
 * inflated through it.
 */
package com.obdavio.nationalsavingbond.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdavio.nationalsavingbond.Modelobj.BondObj;
import com.obdavio.nationalsavingbond.R;
import com.obdavio.nationalsavingbond.utils.DBHelper;
import com.obdavio.nationalsavingbond.utils.SharedApp;

import java.util.ArrayList;

public class addbondlistadapter extends BaseAdapter {
    private Context context;
    /**
     * Shared by getCount, getItem and getView; reloadtabledata clears and refills it in place.
     */
    ArrayList<BondObj> arraybondlist = new ArrayList<BondObj>();

    public addbondlistadapter(Context context)
    {
        this.context = context;
        reloadtabledata();
    }
    class ViewHolder
    {
        TextView titlelabel,desclabel;
        ImageView imgviewbondtype;
    }
    /**
     * Picks the drawable by a substring test on the type, so larger amounts are tested first:
     * "15000" also contains "1500", and "7500" contains "750". A type that matches none of these
     * leaves the image as it was, which on a recycled row is the previous bond's image.
     */
    void setimagerupee(ViewHolder holder,BondObj obj)
    {
        if(obj.type.contains("40000")){
            holder.imgviewbondtype.setImageResource(R.drawable.kforty);
        }
        else if(obj.type.contains("25000")){
            holder.imgviewbondtype.setImageResource(R.drawable.ktwentyfive);
        }
        else if(obj.type.contains("15000")){
            holder.imgviewbondtype.setImageResource(R.drawable.kfifteen);
        }
        else if(obj.type.contains("7500")){
            holder.imgviewbondtype.setImageResource(R.drawable.kseventyfivehundred);
        }
        else if(obj.type.contains("1500")){
            holder.imgviewbondtype.setImageResource(R.drawable.kfifteenhundred);
        }
        else if(obj.type.contains("750")){
            holder.imgviewbondtype.setImageResource(R.drawable.ksevenfifty);
        }
        else if(obj.type.contains("200")){
            holder.imgviewbondtype.setImageResource(R.drawable.ktwohundred);
        }
        else if(obj.type.contains("100")){
            holder.imgviewbondtype.setImageResource(R.drawable.khundred);
        }
    }

    public void reloadtabledata()
    {
        // Sorting by type and then name keeps the bonds of one denomination together.
        String message =  "Select * from Bonds order by bondtype,bondname";
        ArrayList<ArrayList<String>> result = DBHelper.executeQueryOnDatabase(SharedApp.getInstance().ctx,message);
        arraybondlist.clear();
        for(int i = 0 ; i < result.size() ; i++)
        {
            BondObj bond =new BondObj();
            // Column positions come from select *: column 0 is taken as the type and column 1 as
            // the name.
            bond.name = result.get(i).get(1);
            bond.type = result.get(i).get(0);
            arraybondlist.add(bond);
        }
        notifyDataSetChanged();
    }
    public int getCount() {
        return  arraybondlist.size();
    }
    public BondObj getItem(int position) {
        return arraybondlist.get(position);
    }
    public long getItemId(int position) {
        return 0;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered, and the looked-up child
        // views are stored in the tag so that reuse skips findViewById.
        if(convertView == null){
            convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.addbondlistitem,parent,false);
            holder = new ViewHolder();
            holder.titlelabel = (TextView)convertView.findViewById(R.id.listitemtitle);
            holder.desclabel = (TextView) convertView.findViewById(R.id.listitemdesc);
            holder.imgviewbondtype = (ImageView)convertView.findViewById(R.id.listitemimage);
            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder)convertView.getTag();
        }
        BondObj bond = getItem(position);
        // Shows the 1-based position, so position 0 reads "S.no: 1".
        holder.desclabel.setText("S.no: " + (position+1));
        holder.titlelabel.setText(bond.name);
        setimagerupee(holder,bond);
        return convertView;
    }
}
