/*
 * RecyclerView adapter that binds each string in the list to the single text view of
 * date_yue_item. The list is kept by reference, so changes made to it appear only after the owner
 * calls a notify method.
 */
package com.example.android_child.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.android_child.R;

import java.util.List;

/**
 * Shows the days of a periodic task, one text each.
 */
public class DateYueAdapter extends RecyclerView.Adapter<DateYueAdapter.Holder> {

    private Context context;
    private List<String> list;

    public DateYueAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent for layout params but with attachToRoot false, because
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.date_yue_item, parent, false);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // RecyclerView passes only positions below getItemCount, so this get stays in range while
        // the list and the adapter agree.
        holder.mDate_yue_day.setText(list.get(position));
    }

    @Override
    public int getItemCount() {
        // Calling size() on a null list would throw, so callers must pass a list, and an empty
        // list shows no rows.
        return list.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

        private TextView mDate_yue_day;

        public Holder(@NonNull View itemView) {
            super(itemView);
            mDate_yue_day = itemView.findViewById(R.id.mDate_yue_day);
        }
    }
}
