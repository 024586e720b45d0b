/*
 * Shows paired request and reply texts in a list, one row per index of two parallel lists, and
 * reports taps on a reply to the listener.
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
 * One row per request and its reply; tapping the reply reports the row position.
 */
public class RGptAdapter extends RecyclerView.Adapter<RGptAdapter.ViewHolder> {

    Context context;
    /**
     * Parallel lists: entry i of requests pairs with entry i of messages, so messages must be at
     * least as long.
     */
    ArrayList<String> requests, messages;
    ClickListener listener;

    public RGptAdapter(Context context, ArrayList<String> requests, ArrayList<String> messages, ClickListener listener) {
        this.context = context;
        this.requests = requests;
        this.messages = messages;
        this.listener = listener;
    }

    /**
     * Keeps the given lists themselves, not copies, and rebinds every row.
     */
    public void setData(ArrayList<String> requests, ArrayList<String> messages) {
        this.requests = requests;
        this.messages = messages;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_gpt, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.txtRequest.setText(requests.get(position));
        holder.txtResponse.setText(messages.get(position));
        // Reports the position bound at this time, with 0 as the second argument.
        holder.txtResponse.setOnClickListener(v -> listener.onClick(position, 0));
    }

    @Override
    public int getItemCount() {
        // The row count follows requests only.
        return requests.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtRequest, txtResponse;

        ViewHolder(View view) {
            super(view);
            txtRequest = view.findViewById(R.id.txtRequest);
            // Both ids must exist in the inflated row layout.
            txtResponse = view.findViewById(R.id.txtResponse);
        }
    }
}
