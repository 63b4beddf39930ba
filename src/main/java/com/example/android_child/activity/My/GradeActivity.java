/*
 * Lists the entries of the grade string array and returns the tapped entry to the caller under
 * result code 111, then closes.
 */
package com.example.android_child.activity.My;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.android_child.R;
import com.gyf.barlibrary.ImmersionBar;

/**
 * 选择年级：返回 111，"grade" = 所选年级。
 */
public class GradeActivity extends AppCompatActivity {

    private ImmersionBar immersionBar;
    private TextView mGradeBack;
    private ListView mGradeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade);

        immersionBar = ImmersionBar.with(this);
        immersionBar.init();

        mGradeBack = findViewById(R.id.mGrade_back);
        mGradeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The array is final so the item listener can read it. The adapter shows this same array,
        // so grades[position] is exactly the text that was tapped.
        final String[] grades = getResources().getStringArray(R.array.grade);
        mGradeList = findViewById(R.id.mGrade_list);
        mGradeList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, grades));
        mGradeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("grade", grades[position]);
                // Returns result code 111 with the extra "grade". Closing through the back view
                // sets no result, so the caller sees RESULT_CANCELED.
                setResult(111, intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bar that was set up in onCreate.
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }
}
