/*
 * Shows a list of strings, one inflated row_request_type row each, with the string at that
 * position in txtType. A tap on a row calls the listener with the row's position and 0. The list
 * is kept by reference, so getItemCount follows whatever the caller has put into it.
 */
package com.ixvonia.vmail.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvonia.vmail.ClickListener;
import com.ixvonia.vmail.R;

import java.util.ArrayList;

/**
 * One row per request type; tapping a row reports its position.
 */
public class RRequestTypeAdapter extends RecyclerView.Adapter<RRequestTypeAdapter.ViewHolder> {

    Context context;
    ArrayList<String> types;
    ClickListener listener;

    public RRequestTypeAdapter(Context context, ArrayList<String> types, ClickListener listener) {
        this.context = context;
        this.types = types;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_request_type, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.txtType.setText(types.get(position));
        // The position is captured when the row is bound, and each rebind of a recycled row
        // replaces this handler; the second argument is always 0.
        holder.itemView.setOnClickListener(v -> listener.onClick(position, 0));
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtType;

        ViewHolder(View view) {
            super(view);
            txtType = view.findViewById(R.id.txtType);
        }
    }
}
