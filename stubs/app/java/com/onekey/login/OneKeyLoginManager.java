package com.onekey.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the carrier's one-key login SDK, a sign-in service that can't be had here. It
 * turns this phone's own number (TelephonyManager) into an access token that the backend's
 * login call turns back into that number; with no number it reports failure. The theme (the
 * one-key page's style) is accepted and not drawn: this stand-in shows no page of its own.
 */
public class OneKeyLoginManager {

    public interface TokenListener {
        void onTokenSuccess(String token);

        void onTokenFailed(String msg);
    }

    private static final OneKeyLoginManager manager = new OneKeyLoginManager();

    public static OneKeyLoginManager getInstance() {
        return manager;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public void getLoginToken(Activity activity, Serializable theme, TokenListener listener) {
        String number = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            number = telephonyManager.getLine1Number();
        } catch (SecurityException e) {
            // READ_PHONE_STATE not granted: like a phone with no readable number.
        }
        if (number == null || number.isEmpty()) {
            listener.onTokenFailed("无法获取本机号码");
            return;
        }
        String token = Base64.encodeToString(("onekey:" + number).getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        listener.onTokenSuccess(token);
    }
}
