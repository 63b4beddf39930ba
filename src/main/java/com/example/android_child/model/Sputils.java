/*
 * Wraps the "user" SharedPreferences file as an eager singleton; every getter and setter looks the
 * file up again through MyApplication.context, so only calls, not class loading, need that context
 * set. Setters use commit, which writes to disk before returning, and its boolean result is
 * dropped.
 */
package com.example.android_child.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.android_child.base.MyApplication;

/**
 * The signed-in child's stored values: its id, how it signed in ("1" with a phone, else "0"),
 * the emergency number to dial and the phone-bind count.
 */
public class Sputils {

    private static final Sputils sputils = new Sputils();

    private Sputils() {
    }

    public static Sputils getInstance() {
        return sputils;
    }

    private SharedPreferences sp() {
        return MyApplication.context.getApplicationContext().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public String getuserid() {
        return sp().getString("userid", "");
    }

    public void setuserid(String userid) {
        sp().edit().putString("userid", userid).commit();
    }

    public String getbiaoshi() {
        return sp().getString("biaoshi", "");
    }

    public void setbiaoshi(String biaoshi) {
        sp().edit().putString("biaoshi", biaoshi).commit();
    }

    public String getphone() {
        return sp().getString("phone", "");
    }

    public void setphone(String phone) {
        sp().edit().putString("phone", phone).commit();
    }

    /**
     * Unlike the other keys, bind defaults to "0", which is also what it reads after clear.
     */
    public String getbind() {
        return sp().getString("bind", "0");
    }

    public void setbind(String bind) {
        sp().edit().putString("bind", bind).commit();
    }

    /**
     * Removes every key at once, so each getter falls back to its default afterwards.
     */
    public void clear() {
        sp().edit().clear().commit();
    }
}
