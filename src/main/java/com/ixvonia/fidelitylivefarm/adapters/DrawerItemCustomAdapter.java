/*
 * Builds each menu row by inflating a fresh view that shows a LeftMenuItem's icon resource and
 * name. Recycled views are never reused, so every call inflates a new row.
 */
package com.ixvonia.fidelitylivefarm.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvonia.fidelitylivefarm.R;
import com.ixvonia.fidelitylivefarm.models.LeftMenuItem;

public class DrawerItemCustomAdapter extends ArrayAdapter<LeftMenuItem> {

    Context mContext;
    int layoutResourceId;
    LeftMenuItem data[] = null;

    public DrawerItemCustomAdapter(Context mContext, int layoutResourceId, LeftMenuItem[] data) {

        super(mContext, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The context is cast to Activity to get its inflater, so this adapter works only when
        // constructed with an Activity.
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        // Inflating against the parent with attach false keeps the row's layout parameters and
        // leaves adding the view to the list.
        View listItem = inflater.inflate(layoutResourceId, parent, false);

        ImageView imageViewIcon = (ImageView) listItem.findViewById(R.id.imageViewIcon);
        TextView textViewName = (TextView) listItem.findViewById(R.id.textViewName);

        LeftMenuItem folder = data[position];


        imageViewIcon.setImageResource(folder.icon);
        textViewName.setText(folder.name);

        return listItem;
    }

}
