/*
 * Collects an account and a name and sends them, with the stored user id and a millisecond
 * timestamp, through ITakeCoinPresenter to bind a withdrawal account. Before sending, the bind
 * button checks that both fields are non-empty. The presenter answers through loadTakeCoinData,
 * which confirms and closes the screen, or through loadTakeCoinDataF, which shows the server's
 * message.
 */
package com.example.android_child.activity.Binding;

import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.android_child.R;
import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.TakeCoinBean;
import com.example.android_child.model.Sputils;
import com.example.android_child.presenter.TwoChild.ITakeCoinPresenter;
import com.example.android_child.presenter.TwoChild.TakeCoinPresenter;
import com.example.android_child.view.TakeCoinView;
import com.gyf.barlibrary.ImmersionBar;

public class BindZhiFuActivity extends AppCompatActivity implements TakeCoinView {
    private ImageButton mWithBack;
    private EditText zHifuPhone;
    private EditText zHifuName;
    private TextView zHifuBang;
    private ImmersionBar immersionBar;

    private ITakeCoinPresenter iTakeCoinPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_zhi_fu);
        iTakeCoinPresenter = new TakeCoinPresenter(this);
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
        initView();
    }

    private void initView() {
        mWithBack = findViewById(R.id.mWith_back);
        zHifuPhone = findViewById(R.id.zHifu_phone);
        // Replaces the field's key listener. Typing is limited to the characters returned by
        // getAcceptedChars, and getInputType reports a password variation to the keyboard.
        zHifuPhone.setKeyListener(new DigitsKeyListener() {
            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }

            @Override
            protected char[] getAcceptedChars() {
                // The accepted set is the digits, ASCII letters in both cases and the listed
                // punctuation. Any other character, including a space or non-ASCII text, is
                // dropped as it is typed.
                String price = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ~!@#$%^&*()_+{}|:?\"<>/.,';\\][=-`";
                char[] data = price.toCharArray();
                return data;
            }
        });
        zHifuName = findViewById(R.id.zHifu_name);
        zHifuBang = findViewById(R.id.zHifu_bang);
        zHifuBang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is checked first, so with both fields empty only the account prompt
                // shows. Only emptiness is checked, so input made only of whitespace in the name
                // field passes.
                if (zHifuPhone.getText().toString().length() > 0) {
                    if (zHifuName.getText().toString().length() > 0) {
                        iTakeCoinPresenter.showTakeCoinData(Sputils.getInstance().getuserid(), zHifuPhone.getText().toString(), zHifuName.getText().toString(), System.currentTimeMillis() + "");
                    } else {
                        Toast.makeText(BindZhiFuActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(BindZhiFuActivity.this, "请输入支付宝账号", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void loadTakeCoinData(TakeCoinBean takeCoinBean) {
        Toast.makeText(BindZhiFuActivity.this, "您已成功绑定支付宝", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void loadTakeCoinDataF(FFbean fFbean) {
        Toast.makeText(BindZhiFuActivity.this, "" + fFbean.getMsg(), Toast.LENGTH_SHORT).show();
    }
}
