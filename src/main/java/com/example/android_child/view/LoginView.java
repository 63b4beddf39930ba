package com.example.android_child.view;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.LoginBean;

/**
 * 登陆
 */
public interface LoginView {
    /**
     * loginData takes LoginBean; loginDataF takes FFbean.
     */
    void loginData(LoginBean loginBean);
    void loginDataF(FFbean ffbean);

}
