/*
 * Enumerates four intent sources: a native app intent, a product search link, a zxing link, or
 * none.
 */
package com.example.android_child.activity.zxing.zxing.android;

public enum IntentSource {
    NATIVE_APP_INTENT,
    PRODUCT_SEARCH_LINK,
    ZXING_LINK,
    NONE
}
