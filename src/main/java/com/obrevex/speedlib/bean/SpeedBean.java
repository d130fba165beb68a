/*
 * Holds five on/off feature switches, read from a JSON config or passed in directly, with a getter
 * and setter for each.
 */
package com.obrevex.speedlib.bean;

import org.json.JSONObject;

public class SpeedBean {

    private boolean engineOpen;
    private boolean dayTimeOpen;
    private boolean clockTimeOpen;
    private boolean h5Open;
    private boolean scriptOpen;

    /**
     * A null object leaves all five flags false. A missing key does the same for its own flag; for
     * example, {"h5Open":true} sets only h5Open. optBoolean also accepts the strings "true" and
     * "false".
     */
    public SpeedBean(JSONObject spConfig) {
        if (null != spConfig) {
            engineOpen = spConfig.optBoolean("engineOpen");
            dayTimeOpen = spConfig.optBoolean("dayTimeOpen");
            clockTimeOpen = spConfig.optBoolean("clockTimeOpen");
            h5Open = spConfig.optBoolean("h5Open");
            scriptOpen = spConfig.optBoolean("scriptOpen");
        }
    }

    /**
     * Arguments follow the field order: engine, day time, clock time, H5, script.
     */
    public SpeedBean(boolean engineOpen, boolean dayTimeOpen, boolean clockTimeOpen, boolean h5Open, boolean scriptOpen) {
        this.engineOpen = engineOpen;
        this.dayTimeOpen = dayTimeOpen;
        this.clockTimeOpen = clockTimeOpen;
        this.h5Open = h5Open;
        this.scriptOpen = scriptOpen;
    }

    public boolean isClockTimeOpen() {
        return clockTimeOpen;
    }

    public boolean isDayTimeOpen() {
        return dayTimeOpen;
    }

    public boolean isEngineOpen() {
        return engineOpen;
    }

    public boolean isH5Open() {
        return h5Open;
    }

    public boolean isScriptOpen() {
        return scriptOpen;
    }

    public void setClockTimeOpen(boolean clockTimeOpen) {
        this.clockTimeOpen = clockTimeOpen;
    }

    public void setDayTimeOpen(boolean dayTimeOpen) {
        this.dayTimeOpen = dayTimeOpen;
    }

    public void setEngineOpen(boolean engineOpen) {
        this.engineOpen = engineOpen;
    }

    public void setH5Open(boolean h5Open) {
        this.h5Open = h5Open;
    }

    public void setScriptOpen(boolean scriptOpen) {
        this.scriptOpen = scriptOpen;
    }

}
