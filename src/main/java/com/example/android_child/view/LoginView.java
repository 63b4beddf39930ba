package com.example.android_child.view;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.LoginBean;

/**
 * 登陆
 */
public interface LoginView {
    /**
     * loginDataF takes FFbean, though its parameter is named loginBean.
     */
    void loginData(LoginBean loginBean);
    void loginDataF(FFbean loginBean);

}
