/*
 * Callback pair for feedback: feedbackData takes a Feedbackbean, feedbackDataF an FFbean.
 */
package com.example.android_child.view;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.Feedbackbean;

public interface Feedbackview  {
    void feedbackData(Feedbackbean javabean);
    void feedbackDataF(FFbean javabean);

}
