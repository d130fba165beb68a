/*
 * Holds a region's name and dialling code, formats the pair for display, builds a catch-all
 * "other" entry with an empty code, and matches search keywords against both fields.
 */
package com.welvolor.android.data;

import com.welvolor.android.R;
import com.welvolor.android.core.SdkManager;
import com.welvolor.android.utils.BRUtils;

public class AreaCode {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // With name "A" and code "86" this shows "A(+86)"; an empty code, as otherArea sets, shows
        // the name alone.
        return BRUtils.isNotEmpty(code) ? String.format("%s(+%s)", name, getCode()) : name;
    }


    public static AreaCode otherArea() {
        AreaCode area = new AreaCode();
        area.name = SdkManager.getApplication().getString(R.string.welvolor_area_other);
        area.code = "";

        return area;
    }

    public boolean matches(String kw) {
        // Only the name is lowercased, so a keyword with capitals never matches a name; the code
        // is compared as is.
        return BRUtils.fmtNull(name).toLowerCase().contains(kw) || BRUtils.fmtNull(code).contains(kw);
    }
}
