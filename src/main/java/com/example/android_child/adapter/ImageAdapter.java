/*
 * RecyclerView adapter that loads each path string in the list into one ImageView through Glide,
 * cropped so it fills the view.
 */
package com.example.android_child.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.android_child.R;

import java.util.ArrayList;

/**
 * Shows the chosen local images.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {

    private Context context;
    /**
     * Kept by reference, so paths added later appear only after the owner notifies the adapter.
     */
    private ArrayList<String> arrayList;

    public ImageAdapter(Context context, ArrayList<String> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Glide follows the lifecycle of the stored context. centerCrop scales the image to fill
        // the view and trims the overflow, so an image of any aspect fills its cell.
        Glide.with(context).load(arrayList.get(position)).centerCrop().into(holder.mImage_item);
    }

    @Override
    public int getItemCount() {
        // An empty list gives no cells.
        return arrayList.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

        private ImageView mImage_item;

        public Holder(@NonNull View itemView) {
            super(itemView);
            mImage_item = itemView.findViewById(R.id.mImage_item);
        }
    }
}
