/*
 * Lists prompt ideas, one text row per string. A tap on a row passes that row's view and text to
 * the listener given to the constructor. The list is read directly on every bind and count, so
 * changes to it show only after the owner notifies the adapter.
 */
package com.lorririx.aiartgenerator.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.aiartgenerator.R;

import java.util.ArrayList;

/**
 * Prompt ideas under the form. A tap hands the idea's text to the listener.
 */
public class IdeasAdapter extends RecyclerView.Adapter<IdeasAdapter.ViewHolder> {

    /**
     * Kept by reference as given to the constructor.
     */
    ArrayList<String> list;
    Context context;
    private OnIdeaClickListener listener;

    public interface OnIdeaClickListener {
        void onClick(View view, String text);
    }

    public IdeasAdapter(ArrayList<String> list, Context context, OnIdeaClickListener listener) {
        this.list = list;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent for its layout params but without attaching, since RecyclerView
        // attaches the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ideas, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.textView.setText(list.get(position));
        holder.itemView.setOnClickListener(view -> listener.onClick(view, list.get(position)));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Every row layout must contain a TextView with id txt.
            textView = itemView.findViewById(R.id.txt);
        }
    }
}
