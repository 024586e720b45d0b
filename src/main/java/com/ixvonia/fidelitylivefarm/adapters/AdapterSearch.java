/*
 * Shows RowSearch items as rows of address and city, using the view-holder pattern. A row is
 * inflated only when the list offers no recycled view, and its two TextViews are stored in the
 * row's tag so later binds skip the lookups.
 */
package com.ixvonia.fidelitylivefarm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvonia.fidelitylivefarm.R;
import com.ixvonia.fidelitylivefarm.models.RowSearch;

import java.util.ArrayList;

public class AdapterSearch extends ArrayAdapter<RowSearch> {

    private Context mContext;
    private ArrayList<RowSearch> mData;
    private LayoutInflater mInflater;
    private int mResourceId;

    static class RowHolder {
        TextView tvAddress;
        TextView tvCity;
    }

    public AdapterSearch(Context context, int resource, ArrayList<RowSearch> data) {
        super(context, resource, data);
        mContext = context;
        mResourceId = resource;
        mData = data;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);



    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;

        if(convertView == null) {

            // Inflated without a parent, so layout parameters on the row's root element are not
            // applied.
            convertView = mInflater.inflate(mResourceId, null);

            holder = new RowHolder();
            holder.tvAddress =  (TextView)convertView.findViewById(R.id.tvRSAddress);
            holder.tvCity = (TextView)convertView.findViewById(R.id.tvRSCity);


            convertView.setTag(holder);

        } else {
            holder = (RowHolder)convertView.getTag();
        }

        // Positions index the same list that was passed to the superclass, so they match the
        // adapter's count.
        RowSearch itemData = mData.get(position);

        holder.tvAddress.setText(itemData.getAddress());
        holder.tvCity.setText(itemData.getCity());


        return convertView;
    }


}
