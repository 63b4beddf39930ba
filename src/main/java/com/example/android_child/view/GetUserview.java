/*
 * Callback pair for user data: getuserData takes a GetUserbean, getuserDataF an FFbean.
 */
package com.example.android_child.view;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.GetUserbean;

public interface GetUserview {
    void  getuserData(GetUserbean getUserbean);
    void  getuserDataF(FFbean ffbean);

}
