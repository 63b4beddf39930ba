/*
 * Lists every image path the MediaStore returns in a three-column grid, newest first and without
 * GIFs when asked, and lets the user toggle selections up to maxCount. Settings arrive as extras
 * from ImagePicker.start. The preselected paths seed selectItems, which the grid's click handler
 * changes and which the confirm button both counts and returns. Leaving by any way other than the
 * confirm button returns no data.
 */
package com.example.android_child.utils.photo;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.android_child.R;
import com.example.android_child.utils.photo.utils.ImageLoader;

import java.util.ArrayList;

/**
 * 选择手机里的图片 (MediaStore, newest first); returns "selectItems" with RESULT_OK.
 */
public class ImagePickerActivity extends AppCompatActivity {

    /**
     * Paths from the MediaStore DATA column, filled in onCreate before the adapter is attached;
     * the adapter indexes into this list by position.
     */
    private ArrayList<String> images = new ArrayList<>();
    /**
     * Selected paths in the order they were picked; this exact list is what the confirm button
     * sends back.
     */
    private ArrayList<String> selectItems = new ArrayList<>();
    private int maxCount;
    private ImageLoader imageLoader;
    private TextView mPickerConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        Intent intent = getIntent();
        maxCount = intent.getIntExtra("maxCount", 1);
        // The loader must arrive in this extra, because binding a cell calls it without a null
        // check.
        imageLoader = (ImageLoader) intent.getSerializableExtra("imageLoader");
        ArrayList<String> paths = intent.getStringArrayListExtra("imagePaths");
        // A missing list means nothing is preselected. Preselected paths that are not in the grid
        // still count toward maxCount and are still returned.
        if (paths != null) {
            selectItems.addAll(paths);
        }
        ((TextView) findViewById(R.id.mPicker_title)).setText(intent.getStringExtra("title"));
        mPickerConfirm = findViewById(R.id.mPicker_confirm);
        mPickerConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putStringArrayListExtra("selectItems", selectItems);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // showCount writes into mPickerConfirm, so this call must come after that view is looked
        // up.
        showCount();
        // The query runs on the main thread and fills images before the adapter is set, so the
        // first layout already has every row and needs no notify call.
        loadImages(intent.getBooleanExtra("filterGif", false));
        RecyclerView recyclerView = findViewById(R.id.mPicker_recy);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new PickerAdapter());
    }

    private void loadImages(boolean filterGif) {
        // With filterGif on, only rows whose MIME type is not image/gif are kept. Otherwise the
        // selection and its arguments are null and every image row comes back.
        String selection = filterGif ? MediaStore.Images.Media.MIME_TYPE + "!=?" : null;
        String[] args = filterGif ? new String[]{"image/gif"} : null;
        // Only the DATA column is requested, so getString(0) below reads the file path.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, selection, args,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves images empty, and the grid then shows no cells.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            images.add(cursor.getString(0));
        }
        cursor.close();
    }

    private void showCount() {
        // With 2 chosen out of a maximum of 9, the button reads 确定(2/9).
        mPickerConfirm.setText("确定(" + selectItems.size() + "/" + maxCount + ")");
    }

    private class PickerAdapter extends RecyclerView.Adapter<PickerAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_picker, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            // path is captured by this bind's click listener, and a recycled holder gets a new
            // listener bound to its new path on each rebind.
            String path = images.get(position);
            imageLoader.loadImage(holder.mPicker_image, path);
            holder.mPicker_check.setChecked(selectItems.contains(path));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A selected image is always removed, even at the limit. An unselected one is
                    // added only while fewer than maxCount are chosen: with maxCount 3 and 3
                    // chosen, a fourth tap only shows the toast.
                    if (selectItems.contains(path)) {
                        selectItems.remove(path);
                    } else if (selectItems.size() < maxCount) {
                        selectItems.add(path);
                    } else {
                        Toast.makeText(ImagePickerActivity.this, "最多选择" + maxCount + "张", Toast.LENGTH_SHORT).show();
                    }
                    // The checkbox is set from the list instead of being toggled, so it stays
                    // unchecked when an add is refused.
                    holder.mPicker_check.setChecked(selectItems.contains(path));
                    showCount();
                }
            });
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        class Holder extends RecyclerView.ViewHolder {

            private ImageView mPicker_image;
            private CheckBox mPicker_check;

            Holder(@NonNull View itemView) {
                super(itemView);
                mPicker_image = itemView.findViewById(R.id.mPicker_image);
                mPicker_check = itemView.findViewById(R.id.mPicker_check);
            }
        }
    }
}
