/*
 * Holds the identity check reply and reports an adult only when the isAdult string equals "1".
 */
package com.welvolor.android.data;

import android.text.TextUtils;

public class IdCardResult {


    private String isAdult;

    public boolean isAdult() {
        return TextUtils.equals(isAdult, "1");
    }

    @Override
    public String toString() {
        return "BRIDResult{" +
                "isAdult='" + isAdult + '\'' +
                '}';
    }
}
