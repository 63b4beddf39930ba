/*
 * Binds a list of emergency contacts into rows of a RecyclerView, showing each contact's name and
 * phone, and reports taps through two listener interfaces set after construction. Each bind stores
 * the row position in the tag of both the row view and its delete icon. The shared row click
 * handler and the per-row delete handler read the position back from the tapped view.
 */
package com.example.android_child.adapter.delete;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.android_child.R;
import com.example.android_child.bean.CemergencyBean;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.SimpleHolder> implements View.OnClickListener {
    private List<CemergencyBean.DataDTO> contacts;
    private Context context;
    private OnItemListener onItemListener;
    private OnDeleteClick onDeleteClick;
    /**
     * Holds the position last passed to setDefSelect, and is -1 until that is called.
     */
    private int defItem = -1;

    public RecyclerViewAdapter(Context context, List<CemergencyBean.DataDTO> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public void setOnDeleteClick(OnDeleteClick onDeleteClick) {
        this.onDeleteClick = onDeleteClick;
    }

    @Override
    public void onClick(View v) {
        if (onItemListener != null) {
            // The adapter itself is the click listener of every row view, so the row is told apart
            // only by the position stored in its tag.
            onItemListener.onClick(v, (int) v.getTag());
        }
    }

    public void setDefSelect(int position) {
        this.defItem = position;
        // Redraws every row, not just the old and new selected positions.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SimpleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cemergency_item, parent, false);
        SimpleHolder simpleHolder = new SimpleHolder(view);
        // Registered once per created holder; the holder may later be rebound to other positions,
        // which is why the position lives in the tag.
        view.setOnClickListener(this);
        return simpleHolder;
    }

    /**
     * 绑定紧急联系人条目
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(@NonNull SimpleHolder holder, int position) {
        CemergencyBean.DataDTO dataDTO = contacts.get(position);
        // Concatenating with "" makes the argument a String, so a null name or phone is shown as
        // the text "null".
        holder.name.setText("" + dataDTO.getName());
        holder.phone.setText("" + dataDTO.getPhone());
        // Tags are rewritten on every bind because a recycled holder still carries the position of
        // the row it showed before.
        holder.delete.setTag(position);//把position保存在view的tag里
        holder.itemView.setTag(position);//把position保存在view的tag里
        // A new listener is made on each bind; it reads the tag when tapped, so it reports the
        // latest bound position.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onDeleteClick){
                    onDeleteClick.OnDeleteClick(v,(int)v.getTag());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is stored as passed in, not copied, so the caller's changes show up after a
        // notify call.
        return contacts.size();
    }

    /**
     * Looks up the row's child views once per holder so that binding does not repeat findViewById.
     */
    class SimpleHolder extends RecyclerView.ViewHolder {
        public TextView name, phone;
        public LinearLayout jin;
        public ImageView mCe_check;
        public ImageView delete;

        public SimpleHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            phone = itemView.findViewById(R.id.phone);
            mCe_check = itemView.findViewById(R.id.mCe_check);
            jin = itemView.findViewById(R.id.jin);
            delete = itemView.findViewById(R.id.delete);
        }
    }


    public interface OnItemListener {
        void onClick(View view, int position);
    }
    public interface OnDeleteClick{
        void OnDeleteClick(View view,int position);
    }
}
