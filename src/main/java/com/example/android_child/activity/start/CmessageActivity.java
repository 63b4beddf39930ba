/*
 * Lists the user's messages and handles reading them. Messagepresenter fetches the list with
 * loadData. showData then refills arrayList and attaches a new MessageAdapter. Clicking a read row
 * opens SystemActivity at once; clicking an unread row first sends a mark-read request, and
 * showDataread opens SystemActivity when the reply arrives. The read-all button sends loadDataall,
 * and its success reply fetches the list again.
 */
package com.example.android_child.activity.start;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.android_child.R;
import com.example.android_child.adapter.MessageAdapter;
import com.example.android_child.base.MyApplication;
import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.Messagebean;
import com.example.android_child.model.Sputils;
import com.example.android_child.presenter.message.IMessagepresenter;
import com.example.android_child.presenter.message.Messagepresenter;
import com.example.android_child.utils.LoadDialogUtils;
import com.example.android_child.view.Messageview;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;

public class CmessageActivity extends AppCompatActivity implements View.OnClickListener,Messageview {
    private ImmersionBar immersionBar;//沉浸式状态栏
    private ImageButton mWithBack;
    private ImageButton mXiBack;
    /**
     * Messages from the latest reply. Row positions from the adapter and readPosition index into
     * this list.
     */
    private ArrayList<Messagebean.DataBean> arrayList=new ArrayList<>();
    private RecyclerView mXiRecy;
    private MessageAdapter messageAdapter;
    private LinearLayout mMessahe;
    private IMessagepresenter messagepresenter;
    private TextView mMessageAll,messageRead;
    private Dialog dialog;
    /**
     * Position of the unread row whose mark-read request is pending; showDataread reads it back.
     */
    private int readPosition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmessage);
        // Puts this activity into the static MyApplication.context field, replacing whatever
        // context was stored there.
        MyApplication.context=this;

        messagepresenter=new Messagepresenter(CmessageActivity.this);

        //沉浸式状态栏
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();

        initView();

        // Every list fetch in this screen uses these same four arguments. The three-argument
        // loadData in the row click is a different call, and its replies reach showDataread or
        // showDatareadf.
        messagepresenter.loadData(System.currentTimeMillis()+"",Sputils.getInstance().getuserid(),1,10);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    private void initView() {
        // mWithBack and mXiBack both look up R.id.mXi_back, and only mWithBack gets this activity
        // as its click listener.
        mWithBack = findViewById(R.id.mXi_back);
        mWithBack.setOnClickListener(this);



        mXiRecy = findViewById(R.id.mXiRecy);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mXiRecy.setLayoutManager(layoutManager);



        messageRead=findViewById(R.id.message_read);
        messageRead.setOnClickListener(this);

        mXiBack = findViewById(R.id.mXi_back);

        mMessahe = findViewById(R.id.mMessahe);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.mXi_back:
                finish();
                break;
            case R.id.message_read:

                messagepresenter.loadDataall(System.currentTimeMillis()+"",Sputils.getInstance().getuserid());

                break;
        }
    }

    @Override
    public void showData(Messagebean messagebean) {
        arrayList.clear();
        arrayList.addAll(messagebean.getData());
        // A non-empty reply gets a fresh adapter and listener each time. An empty one only swaps
        // visibility, leaving any earlier adapter attached to the hidden list.
        if (arrayList.size()>0){
            mXiRecy.setVisibility(View.VISIBLE);
            mMessahe.setVisibility(View.GONE);
            messageAdapter = new MessageAdapter(arrayList,CmessageActivity.this);
            mXiRecy.setAdapter(messageAdapter);
            messageAdapter.notifyDataSetChanged();
            messageAdapter.setOnItemClick(new MessageAdapter.OnItemClick() {
                @Override
                public void OnItemClick(View view, int position, TextView xDelete) {
                        // An isRead of 1 opens the detail screen directly; any other value goes
                        // through the read request first. Each extra is prefixed with an empty
                        // string, so a null field arrives as the text null.
                        if (arrayList.get(position).getIsRead()==1){
                            Intent intent = new Intent(CmessageActivity.this, SystemActivity.class);
                            intent.putExtra("title",""+arrayList.get(position).getTitle());
                            intent.putExtra("name",""+arrayList.get(position).getContent());
                            intent.putExtra("date",""+arrayList.get(position).getCreateTime());
                            intent.putExtra("id",""+arrayList.get(position).getId());
                            startActivity(intent);

                        }else {
                            // showDataread and showDatareadf close this dialog.
                            dialog= LoadDialogUtils.createLoadingDialog(CmessageActivity.this, "");
                            readPosition=position;
                            // Hides the row's xDelete view at once, before the server answers.
                            xDelete.setVisibility(View.GONE);
                            // The argument order here is user id, message id, time, unlike the
                            // list fetch, where the time comes first.
                            messagepresenter.loadData(Sputils.getInstance().getuserid(),arrayList.get(position).getId(),System.currentTimeMillis()+"");
                        }
                }
            });
        }else {
            mXiRecy.setVisibility(View.GONE);
            mMessahe.setVisibility(View.VISIBLE);
            mMessahe.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showDataf(FFbean fFbean) {
        Toast.makeText(this, ""+fFbean.getMsg(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showDataread(FFbean messagebean) {
        // Opens the message at the position saved when the row was tapped, so this relies on
        // arrayList still holding the same rows as at that tap.
        LoadDialogUtils.closeDialog( dialog );
        Intent intent = new Intent(CmessageActivity.this, SystemActivity.class);
        intent.putExtra("title",""+arrayList.get(readPosition).getTitle());
        intent.putExtra("name",""+arrayList.get(readPosition).getContent());
        intent.putExtra("date",""+arrayList.get(readPosition).getCreateTime());
        intent.putExtra("id",""+arrayList.get(readPosition).getId());
        startActivity(intent);

    }

    @Override
    public void showDatareadf(FFbean fFbean) {
        LoadDialogUtils.closeDialog( dialog );
        Toast.makeText(this, ""+fFbean.getMsg(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showDatadelete(FFbean messagebean) {
        Toast.makeText(this, ""+messagebean.getMsg(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showDatadeletef(FFbean fFbean) {
        Toast.makeText(this, ""+fFbean.getMsg(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showDataAll(FFbean messagebean) {
        // The reply's contents are not checked; the list is fetched again so the rows are rebuilt
        // from a fresh reply.
        Toast.makeText(this, "已清除未读消息", Toast.LENGTH_SHORT).show();
        messagepresenter.loadData(System.currentTimeMillis()+"",Sputils.getInstance().getuserid(),1,10);
    }

    @Override
    public void showDataAllf(FFbean fFbean) {
        // Unlike the other callbacks, the message goes to the toast without the empty-string
        // prefix.
        Toast.makeText(this, fFbean.getMsg(), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetches after onCreate's own request too, and again each time the screen returns to the
        // front, such as after SystemActivity closes.
        messagepresenter.loadData(System.currentTimeMillis()+"",Sputils.getInstance().getuserid(),1,10);
    }
}
