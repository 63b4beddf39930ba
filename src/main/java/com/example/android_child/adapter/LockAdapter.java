/*
 * RecyclerView adapter that binds each lock period taken from a Lockbean to one row, showing its
 * begin and end joined by a hyphen.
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
import com.example.android_child.bean.Lockbean;

import java.util.List;

/**
 * Lists lock periods as begin-end.
 */
public class LockAdapter extends RecyclerView.Adapter<LockAdapter.Holder> {

    private Context context;
    /**
     * The same list object the caller passed, read on every bind.
     */
    private List<Lockbean.DataDTO.PeriodsDTO> list;

    public LockAdapter(Context context, List<Lockbean.DataDTO.PeriodsDTO> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lock_item, parent, false);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Lockbean.DataDTO.PeriodsDTO periodsDTO = list.get(position);
        // Values are joined as received, so begin "08:00" and end "12:00" show "08:00-12:00", and
        // a null end shows as "null".
        holder.mLock_item_time.setText(periodsDTO.getBegin() + "-" + periodsDTO.getEnd());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

        private TextView mLock_item_time;

        public Holder(@NonNull View itemView) {
            super(itemView);
            mLock_item_time = itemView.findViewById(R.id.mLock_item_time);
        }
    }
}
