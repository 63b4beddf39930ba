/*
 * Shows time periods in a RecyclerView, one gettime_item row per DataDTO, with each period's start
 * and end text and a status badge. The adapter keeps the caller's list by reference and reads it
 * on each bind, so after changing the list the caller must notify the adapter. Rows get no click
 * handling.
 */
package com.example.android_child.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.android_child.R;
import com.example.android_child.bean.GetTimeBean;

import java.util.ArrayList;

public class GettimeAdapter extends RecyclerView.Adapter<GettimeAdapter.Holder>{

    /**
     * The caller's list itself, not a copy; getItemCount and onBindViewHolder both read it.
     */
    private ArrayList<GetTimeBean.DataDTO> arrayList;
    private Context context;

    public GettimeAdapter(ArrayList<GetTimeBean.DataDTO> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
    }
    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gettime_item,parent,false);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        GetTimeBean.DataDTO dataDTO = arrayList.get(position);

        // Only rows 0 to 2 get a numbered title from this code; later rows keep whatever title the
        // view already shows.
        if (position == 0) {
            holder.mLock_title.setText("时间段一");
        }else if (position == 1) {
            holder.mLock_title.setText("时间段二");
        }else if (position == 2) {
            holder.mLock_title.setText("时间段三");
        }
        // Prefixing an empty string turns the begin and end values into text, whatever their type.
        holder.mLock_date_start.setText(""+dataDTO.getBegin());
        holder.mLock_date_end.setText(""+dataDTO.getEnd());

        // Status 1 shows the finished icon and a green label; any other value, including 0, shows
        // the in-progress icon and an orange label. Both branches set the icon, text and colour,
        // so a recycled row never keeps the other state.
        if (dataDTO.getStatus()==1){

            holder.mLock_status_image.setImageResource(R.mipmap.finish);
            holder.mLock_status_text.setText("已完成");
            holder.mLock_status_text.setTextColor(Color.parseColor("#14B38C"));
        }else {
            holder.mLock_status_image.setImageResource(R.mipmap.ting);
            holder.mLock_status_text.setText("进行中");
            holder.mLock_status_text.setTextColor(Color.parseColor("#FF854E"));
        }




        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class Holder extends RecyclerView.ViewHolder{

        private TextView mLock_title;
        private TextView mLock_date_start;
        private TextView mLock_date_end;

        private TextView mLock_status_text;
        private ImageView mLock_status_image;

        public Holder(@NonNull View itemView) {
            super(itemView);
            mLock_title = itemView.findViewById(R.id.mLock_title);
            mLock_date_start = itemView.findViewById(R.id.mLock_date_start);
            mLock_date_end = itemView.findViewById(R.id.mLock_date_end);
            mLock_status_text = itemView.findViewById(R.id.mLock_status_text);
            mLock_status_image = itemView.findViewById(R.id.mLock_status_image);


        }
    }
}
