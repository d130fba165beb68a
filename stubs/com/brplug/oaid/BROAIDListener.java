// Stand-in: callback interface of the OAID service stand-in.
package com.brplug.oaid;

public interface BROAIDListener {
    void onOAIDResult(String event, String result);
}
