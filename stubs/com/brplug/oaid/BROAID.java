// Stand-in for the device OAID service (vendor identifier SDKs are not available here): it answers
// at once with an empty identifier, as a device without an OAID provider does.
package com.brplug.oaid;

import android.content.Context;

public class BROAID {

    private static final BROAID instance = new BROAID();

    public static BROAID getInstance() {
        return instance;
    }

    public void onAttach(Context context) {
    }

    public void getOAID(Context context, BROAIDListener listener) {
        listener.onOAIDResult("unsupported", "");
    }
}
