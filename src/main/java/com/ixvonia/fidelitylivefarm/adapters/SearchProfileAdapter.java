/*
 * Displays FarmRecord search results as rows of address, city/state/zip and APN. A recycled
 * LinearLayout row is reused when offered; otherwise one is inflated.
 */
package com.ixvonia.fidelitylivefarm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixvonia.fidelitylivefarm.R;
import com.ixvonia.fidelitylivefarm.webservices.FarmRecord;

import java.util.List;

public class SearchProfileAdapter extends ArrayAdapter<FarmRecord> {

    private Context mCtx;

    public SearchProfileAdapter(@NonNull Context context, int resource, @NonNull List<FarmRecord> objects) {
        super(context, resource, objects);

        mCtx = context;
    }

    @Override
    public View getView(int position, View vi, ViewGroup parent) {


        LinearLayout rowLayout = (LinearLayout) vi;
        if (rowLayout == null) {
            LayoutInflater li = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowLayout = (LinearLayout) li.inflate(R.layout.row_profiles_results, null);
        }

        TextView txtAddress =  rowLayout.findViewById(R.id.txtAddress);
        TextView txtCityState =  rowLayout.findViewById(R.id.txtCityState);
        TextView txtApn =  rowLayout.findViewById(R.id.txtAPN);

        // Concatenating with an empty string turns a null field into the text null instead of
        // throwing.
        txtAddress.setText(""+getItem(position).address);
        // Builds the line as city, space, state, comma, space, zip; for city A, state B and zip C
        // it reads "A B, C".
        txtCityState.setText(getItem(position).city+" "+getItem(position).state+", "+getItem(position).zip);
        txtApn.setText(""+getItem(position).aPN);
        return rowLayout;

    }

}
