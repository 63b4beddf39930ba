/*
 * Binds a list of child-task records into rows of the one_by layout, showing the parent's avatar
 * and name, the period, the reward and a status image. Rows whose task type contains "2" show a
 * description text and two action controls; other rows split the period on semicolons into a
 * nested list run by DateYueAdapter. Binding runs in a fixed order (task type, reward type,
 * status, then reward status), and later blocks override visibilities and colours set by earlier
 * ones. Clicks on the two controls pass the row position to optional OnItemLin and OnItemImage
 * callbacks.
 */
package com.example.android_child.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.android_child.R;
import com.example.android_child.bean.GetChildTasks;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OneByAdapter extends RecyclerView.Adapter<OneByAdapter.Holder> {
    /**
     * Used for Glide loads, for each nested DateYueAdapter and for the holders' layout managers.
     */
    private Context context;
    private OnItemLin onItemLin;
    private OnItemImage onItemImage;
    /**
     * The caller's list is kept by reference, not copied, so rows show later changes only after
     * the caller notifies this adapter.
     */
    private ArrayList<GetChildTasks.DataDTO> dataDTOS;
    private ArrayList<String> arrayList=new ArrayList<>();

    /**
     * Each click reads this field when it happens, so the callback may be set or replaced after
     * rows are bound.
     */
    public void setOnItemImage(OnItemImage onItemImage) {
        this.onItemImage = onItemImage;
    }

    public void setOnItemLin(OnItemLin onItemLin) {
        this.onItemLin = onItemLin;
    }

    public OneByAdapter(Context context, ArrayList<GetChildTasks.DataDTO> dataDTOS) {
        this.context = context;
        this.dataDTOS = dataDTOS;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // applies the layout's params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.one_by, parent, false);
        OneByAdapter.Holder holder = new OneByAdapter.Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // position indexes dataDTOS directly, so it must stay below getItemCount().
        GetChildTasks.DataDTO dataDTO = dataDTOS.get(position);
        // Glide loads asynchronously, and a new load into the same recycled icon replaces the
        // earlier request.
        Glide.with(context).load(dataDTO.getParentAvatar()).into(holder.icon);
        // Appending "" turns a null name or period into the text "null" instead of throwing.
        holder.name.setText(dataDTO.getParentName() + "");
        holder.date.setText(dataDTO.getPeriod() + "");
        // contains matches any type string holding the character 2, such as "2" or "12". Both
        // branches set the same eleven views, because a recycled holder would otherwise keep the
        // previous row's visibility.
        if (dataDTO.getTaskType().contains("2")) {
            holder.ling_image.setVisibility(View.VISIBLE);
            holder.ling_nongey.setVisibility(View.VISIBLE);
            holder.dibu.setVisibility(View.VISIBLE);
            holder.mOne_recy.setVisibility(View.GONE);
            holder.mOne_content.setVisibility(View.VISIBLE);
            holder.mOne_content.setText(dataDTO.getTaskDesc() + "");
            holder.shijian.setVisibility(View.VISIBLE);
            holder.nei.setVisibility(View.VISIBLE);
            holder.mOne_money.setVisibility(View.VISIBLE);
            holder.mOne_money1.setVisibility(View.GONE);
            holder.renyue.setVisibility(View.GONE);
            holder.vview.setVisibility(View.VISIBLE);
        } else {
            holder.ling_nongey.setVisibility(View.VISIBLE);
            holder.dibu.setVisibility(View.VISIBLE);
            holder.shijian.setVisibility(View.GONE);
            holder.renyue.setVisibility(View.VISIBLE);
            holder.mOne_money.setVisibility(View.GONE);
            holder.mOne_money1.setVisibility(View.VISIBLE);
            holder.nei.setVisibility(View.GONE);
            holder.ling_image.setVisibility(View.GONE);
            arrayList.clear();
            holder.mOne_recy.setVisibility(View.VISIBLE);
            holder.mOne_content.setVisibility(View.GONE);
            // Splitting "a;b" gives two entries. String.split drops trailing empty pieces, so
            // "a;b;" also gives two. A new DateYueAdapter is built on every bind.
            List<String> result = Arrays.asList(dataDTO.getPeriod().split(";"));
            DateYueAdapter dateYueAdapter = new DateYueAdapter(context,result);
            holder.mOne_recy.setAdapter(dateYueAdapter);
            dateYueAdapter.notifyDataSetChanged();
            holder.vview.setVisibility(View.GONE);
        }
        // Reward type 1 shows the coin count with a fixed suffix; any other value shows the reward
        // time.
        if (dataDTO.getRewardType() == 1) {
            holder.mOne_qin.setVisibility(View.VISIBLE);
            holder.mOne_lindate.setVisibility(View.GONE);
            holder.mOne_bi_counts.setText(dataDTO.getRewardCoin() + "枚");
        } else {
            holder.mOne_qin.setVisibility(View.GONE);
            holder.mOne_lindate.setVisibility(View.VISIBLE);
            holder.mOne_date_counts.setText(dataDTO.getRewardTime() + "");
        }
        // Status can hide controls that the type block showed; status 0 changes no visibility.
        // Values other than 0 to 3 fall to the last branch, which hides both controls and dibu.
        // The white text set here on ling_nongey is always replaced by the reward-status block
        // below.
        if (dataDTO.getStatus() == 0) {
            holder.ling_nongey.setTextColor(Color.parseColor("#FFFFFF"));
            holder.ling_image.setTextColor(Color.parseColor("#FFFFFF"));
            holder.ling_image.setBackgroundResource(R.drawable.binding);
            holder.mOne_status.setImageResource(R.mipmap.word_ing);
        } else if (dataDTO.getStatus() == 1) {
            holder.dibu.setVisibility(View.VISIBLE);
            holder.ling_image.setVisibility(View.GONE);
            holder.ling_nongey.setVisibility(View.VISIBLE);
            holder.mOne_status.setImageResource(R.mipmap.shenhe_true);
        } else if (dataDTO.getStatus() == 2) {
            holder.mOne_status.setImageResource(R.mipmap.shenhe_false);
            holder.dibu.setVisibility(View.GONE);
        } else if (dataDTO.getStatus() == 3) {
            holder.ling_image.setVisibility(View.GONE);
            holder.mOne_status.setImageResource(R.mipmap.word_noing);
        } else {
            holder.ling_nongey.setVisibility(View.GONE);
            holder.ling_image.setVisibility(View.GONE);
            holder.mOne_status.setImageResource(R.mipmap.word_over);
            holder.dibu.setVisibility(View.GONE);

        }
        // Any reward status other than 0 gets the same gray text and wei_bind background as 1.
        if (dataDTO.getRewardStatus() == 0) {
            holder.ling_nongey.setTextColor(Color.parseColor("#FFFFFF"));
            holder.ling_nongey.setBackgroundResource(R.drawable.binding);
        } else if (dataDTO.getRewardStatus() == 1) {
            holder.ling_nongey.setTextColor(Color.parseColor("#666666"));
            holder.ling_nongey.setBackgroundResource(R.drawable.wei_bind);
        } else {
            holder.ling_nongey.setTextColor(Color.parseColor("#666666"));
            holder.ling_nongey.setBackgroundResource(R.drawable.wei_bind);
        }
        // The tags store the position at bind time so each listener can report its row. The
        // listeners are rebuilt on every bind, so a recycled holder reports its new position.
        holder.itemView.setTag(position);
        holder.ling_nongey.setTag(position);
        holder.ling_image.setTag(position);
        holder.ling_nongey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemLin != null) {
                    // The cast unboxes the Integer tag set during binding.
                    onItemLin.OnItemLin(v, (Integer) v.getTag());
                }
            }
        });
        holder.ling_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemImage != null) {
                    onItemImage.OnItemImage(v, (Integer) v.getTag());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataDTOS.size();
    }

    /**
     * This is an inner class so it can use the adapter's context for the nested layout manager.
     */
    public class Holder extends RecyclerView.ViewHolder {
        private CircleImageView icon;
        private ImageView mOne_status;
        private TextView name, date, money, ling_nongey, ling_image;
        private TextView mOne_content;
        private LinearLayout mOne_qin, mOne_lindate;
        private TextView mOne_bi_counts, mOne_date_counts;
        private LinearLayout dibu;
        private LinearLayout shijian, renyue;
        private RecyclerView mOne_recy;
        private TextView mOne_money1, mOne_money;
        private LinearLayout nei;
        private View vview;

        public Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.mOne_icon);
            mOne_status = itemView.findViewById(R.id.mOne_status);
            name = itemView.findViewById(R.id.mOne_name);
            date = itemView.findViewById(R.id.mOne_date);
            mOne_recy = itemView.findViewById(R.id.mOne_recy);
            // Each holder creates its own manager once, because a layout manager can belong to
            // only one RecyclerView.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            mOne_recy.setLayoutManager(linearLayoutManager);

            // money and mOne_money both look up R.id.mOne_money, so they refer to the same view.
            money = itemView.findViewById(R.id.mOne_money);
            ling_nongey = itemView.findViewById(R.id.mOne_ling_noney);
            ling_image = itemView.findViewById(R.id.mOne_ling_image);
            mOne_content = itemView.findViewById(R.id.mOne_content);
            mOne_qin = itemView.findViewById(R.id.mOne_bi);
            mOne_lindate = itemView.findViewById(R.id.mOne_lindate);
            mOne_bi_counts = itemView.findViewById(R.id.mOne_bi_counts);
            mOne_date_counts = itemView.findViewById(R.id.mOne_date_counts);
            dibu = itemView.findViewById(R.id.dibu);
            shijian = itemView.findViewById(R.id.shijian);
            renyue = itemView.findViewById(R.id.renyue);
            mOne_money1 = itemView.findViewById(R.id.mOne_money1);
            mOne_money = itemView.findViewById(R.id.mOne_money);
            nei = itemView.findViewById(R.id.mOne_task_nei);
            vview = itemView.findViewById(R.id.vview);
        }
    }

    /**
     * Receives the clicked ling_nongey view and the row position read from its tag.
     */
    public interface OnItemLin {
        void OnItemLin(View view, int position);
    }

    /**
     * Receives the clicked ling_image view and the row position, like OnItemLin.
     */
    public interface OnItemImage {
        void OnItemImage(View view, int position);
    }
}
