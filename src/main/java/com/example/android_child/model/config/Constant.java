package com.example.android_child.model.config;

/**
 * Settings shared by the screens.
 */
public class Constant {

    /**
     * The one-key login page's style, handed to the carrier's login page as the "theme" extra.
     */
    public enum UI_TYPE {
        FULL_PORT, FULL_LAND, DIALOG_PORT, DIALOG_LAND, DIALOG_BOTTOM
    }
}
