/*
 * Lists messages in a RecyclerView with title, creation time and content, and marks unread ones
 * with a red dot view. A tap on a row passes the row's position and its dot view to the listener
 * set through setOnItemClick, so the handler can, for example, hide the dot once the message is
 * read. The message list is held by reference, and the listener is looked up at click time, so it
 * may be set after rows are bound.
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
import com.example.android_child.bean.Messagebean;

import java.util.ArrayList;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.Holder>{

    private ArrayList<Messagebean.DataBean> arrayList;
    private Context context;

    /**
     * Optional; until it is set, row taps do nothing.
     */
    private OnItemClick onItemClick;



    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public MessageAdapter(ArrayList<Messagebean.DataBean> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
    }
    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item,parent,false);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Messagebean.DataBean dataBean = arrayList.get(position);

        holder.mMessage_title.setText(""+dataBean.getTitle());
        holder.mMessage_date.setText(""+dataBean.getCreateTime());
        holder.mMessage_xiaoxi.setText(""+dataBean.getContent());

        // isRead 0 means unread and shows the dot; any other value hides it, which also resets
        // recycled rows.
        if (dataBean.getIsRead() ==0){
            holder.mMessage_hong.setVisibility(View.VISIBLE);
        }else {
            holder.mMessage_hong.setVisibility(View.GONE);
        }


        // The tag holds the position at bind time, and the click listener reads it back as the
        // index.
        holder.itemView.setTag(position);
        // Set on every bind, replacing the listener of a recycled row so that the captured holder
        // and the tag match the current item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick!=null){
                    onItemClick.OnItemClick(v,(Integer) v.getTag(),holder.mMessage_hong);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class Holder extends RecyclerView.ViewHolder{

        private TextView mMessage_title;
        private TextView mMessage_date;
        private TextView mMessage_xiaoxi;
        private TextView mMessage_hong;

        public Holder(@NonNull View itemView) {
            super(itemView);
            mMessage_title = itemView.findViewById(R.id.mMessage_title);
            mMessage_date = itemView.findViewById(R.id.mMessage_date);
            mMessage_xiaoxi = itemView.findViewById(R.id.mMessage_xiaoxi);
            mMessage_hong = itemView.findViewById(R.id.mMessage_hong);


        }
    }

    public interface OnItemClick{   //直接定义监听
        /**
         * index is the tapped row's bound position in the list; hong is that row's dot view.
         */
        void OnItemClick(View view, int index, TextView hong);
    }
}
