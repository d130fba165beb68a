/*
 * Builds a dialog of five check boxes in code and keeps them in step with the shared SpeedBean
 * held by AiShouYou. On creation each box shows the stored flag, or an all-off bean is stored when
 * none exists yet. Each toggle then writes its flag into that bean and calls AiShouYou.refreshSate
 * with the owning Activity. The dialog therefore reads and mutates global state rather than
 * holding its own copy.
 */
package com.obrevex.speedlib.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.obrevex.speedlib.api.AiShouYou;
import com.obrevex.speedlib.bean.SpeedBean;

public class DebugDialog extends Dialog {
    /**
     * Held as an Activity because the constructor casts the given Context. The cast throws
     * ClassCastException for a non-Activity context.
     */
    private Activity mContext;
    private CheckBox mEngineBox, mClockBox, mTimeBox, mH5Box, mScriptBox;

    public DebugDialog(Context context) {
        super(context);
        mContext = (Activity) context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole layout is built in code, with no XML. The vertical LinearLayout stacks the
        // boxes top to bottom in the order they are added.
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        mEngineBox = new CheckBox(mContext);
        mEngineBox.setText("引擎加速");
        mClockBox = new CheckBox(mContext);
        mClockBox.setText("时钟加速");
        mTimeBox = new CheckBox(mContext);
        mTimeBox.setText("时间加速");
        mH5Box = new CheckBox(mContext);
        mH5Box.setText("H5加速");
        mScriptBox = new CheckBox(mContext);
        mScriptBox.setText("连点器");
        // Each box gets its own LayoutParams instance, all WRAP_CONTENT by WRAP_CONTENT, so
        // changing one box's params later does not affect the others.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        mEngineBox.setLayoutParams(params1);
        mClockBox.setLayoutParams(params2);
        mTimeBox.setLayoutParams(params3);
        mH5Box.setLayoutParams(params4);
        mScriptBox.setLayoutParams(params5);
        layout.addView(mEngineBox);
        layout.addView(mClockBox);
        layout.addView(mTimeBox);
        layout.addView(mH5Box);
        layout.addView(mScriptBox);
        // The content view is set before the check states are applied. The boxes are still built
        // and filled in this same call.
        this.setContentView(layout);
        // When a bean already exists, each box mirrors its current flag. The getter is called
        // again for every box, so all five read the same shared instance.
        if (AiShouYou.getSpeedBean() != null) {
            mEngineBox.setChecked(AiShouYou.getSpeedBean().isEngineOpen());
            mClockBox.setChecked(AiShouYou.getSpeedBean().isClockTimeOpen());
            mTimeBox.setChecked(AiShouYou.getSpeedBean().isDayTimeOpen());
            mH5Box.setChecked(AiShouYou.getSpeedBean().isH5Open());
            mScriptBox.setChecked(AiShouYou.getSpeedBean().isScriptOpen());
        } else {
            // With no bean yet, an all-false one is stored. The listeners below call
            // getSpeedBean() without a null check and rely on this bean being present.
            AiShouYou.setSpeedBean(new SpeedBean(false, false,
                    false, false, false));
        }
        // Listeners are attached only after the initial setChecked calls. Restoring the saved
        // state therefore fires no writes and no refreshSate. Only real user toggles do.
        mEngineBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is written into the shared bean before refreshSate runs, so the refresh
                // sees the new value.
                AiShouYou.getSpeedBean().setEngineOpen(isChecked);
                AiShouYou.refreshSate(mContext);
            }
        });
        mClockBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AiShouYou.getSpeedBean().setClockTimeOpen(isChecked);
                AiShouYou.refreshSate(mContext);
            }
        });
        mTimeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AiShouYou.getSpeedBean().setDayTimeOpen(isChecked);
                AiShouYou.refreshSate(mContext);
            }
        });
        mH5Box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AiShouYou.getSpeedBean().setH5Open(isChecked);
                AiShouYou.refreshSate(mContext);
            }
        });
        mScriptBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AiShouYou.getSpeedBean().setScriptOpen(isChecked);
                AiShouYou.refreshSate(mContext);
            }
        });
    }
}
