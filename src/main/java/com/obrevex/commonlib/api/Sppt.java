/*
 * Lazily resolves a business channel string by reading it from configuration once, falling back to
 * a fixed default, and caching it in a public static field.
 */
package com.obrevex.commonlib.api;

import util.ConfigReader;

import android.content.Context;
import android.text.TextUtils;

public class Sppt {

    public static String BUSINESS_CHANNEL = "";

    /**
     * Once the field is non-empty, later calls skip the config read. An empty config result falls
     * through to the default, so the result is never empty.
     */
    public static String getBusinessChannel(Context context) {
        if (TextUtils.isEmpty(BUSINESS_CHANNEL)) {
            BUSINESS_CHANNEL = ConfigReader.readConfig(context, "BUSINESS_CHANNEL");
        }
        if (TextUtils.isEmpty(BUSINESS_CHANNEL)) {
            BUSINESS_CHANNEL = "jwy";
        }
        return BUSINESS_CHANNEL;
    }

}
