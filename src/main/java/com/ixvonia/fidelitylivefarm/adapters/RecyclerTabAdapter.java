/*
 * Adapter for a row of text tabs in which only the tab at selected_index shows its underline view.
 * Taps are reported to the listener with the tab position. The adapter never changes the selection
 * itself, so the caller must call setSelected_index to move the underline.
 */
package com.ixvonia.fidelitylivefarm.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvonia.fidelitylivefarm.R;
import com.ixvonia.vmail.ClickListener;

import java.util.ArrayList;

public class RecyclerTabAdapter extends RecyclerView.Adapter<RecyclerTabAdapter.ViewHolder> {

    private ArrayList<String> filters;
    private ClickListener listener;
    Context mContext;
    private int selected_index = 0;

    public RecyclerTabAdapter(Context con, ArrayList<String> filters, ClickListener listener) {
        this.filters = filters;
        this.listener = listener;
        this.mContext = con;
    }

    /**
     * Rebinds every item so the previously selected tab hides its line and the new one shows it.
     * Any int is accepted, and a value outside the list leaves no tab marked.
     */
    public void setSelected_index(int selected_index) {
        this.selected_index = selected_index;
        notifyDataSetChanged();
    }

    public int getSelected_index() {
        return this.selected_index;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_tab_recycler, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.setData(position);

    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        public TextView txtTitle, txtLine;

        public ViewHolder(View itemView) {
            super(itemView);

            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
           txtLine = (TextView) itemView.findViewById(R.id.txtLine);
        }

        public void setData(final int position) {


            txtTitle.setText(filters.get(position));
            // Visibility is set in both branches because holders are recycled and may still show
            // the line from another position.
            if (position == selected_index) {
                txtLine.setVisibility(View.VISIBLE);
            } else {
                txtLine.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured at bind time, with 0 as the second argument.
                    listener.onClick(position, 0);
                }
            });
        }
    }

}
