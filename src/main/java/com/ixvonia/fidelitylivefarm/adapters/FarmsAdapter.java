/*
 * RecyclerView adapter that lists farms with name, record count and formatted date. The name is
 * colored by the farm's state, and taps are reported to a ClickListener as the item position.
 * setFarms swaps the whole list and redraws every row.
 */
package com.ixvonia.fidelitylivefarm.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvonia.fidelitylivefarm.R;
import com.ixvonia.fidelitylivefarm.models.DataMyFarm;
import com.ixvonia.vmail.ClickListener;
import com.ixvonia.fidelitylivefarm.utils.Utils;

import java.util.ArrayList;

public class FarmsAdapter extends RecyclerView.Adapter<FarmsAdapter.ViewHolder> {

    private ArrayList<DataMyFarm> farms;
    private ClickListener listener;
    Context mContext;

    public FarmsAdapter(Context con, ArrayList<DataMyFarm> farms, ClickListener listener) {
        this.farms = farms;
        this.listener = listener;
        this.mContext = con;
    }



    /**
     * The new list replaces the old reference. A full refresh is used because no per-item change
     * information is available.
     */
    public void setFarms(ArrayList<DataMyFarm> farms) {
        this.farms = farms;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_farm_recycler, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.setData(position);

    }

    @Override
    public int getItemCount() {
        return farms.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        /**
         * Field initializers run after the constructor's super call, so itemView is already set
         * when these lookups happen.
         */
        TextView fName = itemView.findViewById(R.id.title1);

        TextView fCount = itemView.findViewById(R.id.title2);
        TextView fDate = itemView.findViewById(R.id.title3);

        public ViewHolder(View itemView) {
            super(itemView);

        }

        public void setData(final int position) {


            // The ID text must parse as a long, or this throws. IDs above 1000000, e.g. 1000001,
            // get orange. Otherwise, both totals being "0" gives dark red, and any other totals
            // give green.
            if (Long.parseLong(farms.get(position).getID()) > 1000000) {
                fName.setTextColor(Color.parseColor("#ef9552"));
            } else {
                if (farms.get(position).getTotal12().equalsIgnoreCase("0") && farms.get(position).getTotal24().equalsIgnoreCase("0")) {
                    fName.setTextColor(Color.parseColor("#a50003"));
                } else {
                    fName.setTextColor(Color.parseColor("#1c6831"));
                }
            }
            fName.setText("" + farms.get(position).getFarmName());
            fCount.setText("# Records: " + farms.get(position).getNumRecords());
            fDate.setText("Date: " + Utils.formateDate(farms.get(position).getDateAdded()));


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured at bind time, with 0 as the second argument. If
                    // items move without a rebind, the reported position can be out of date.
                    listener.onClick(position, 0);
                }
            });
        }
    }

}
