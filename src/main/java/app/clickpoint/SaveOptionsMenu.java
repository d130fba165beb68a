/*
 * Draws a vertical, translucent, rounded menu with two white text items and forwards taps to a
 * ConfirmListener. Save goes through checkNameAndSave, which shows a short toast and stops when
 * PlantManager reports the current name as taken by another plan, and otherwise calls onCancel.
 * Save-as calls onConfirm directly, with no name check.
 */
package app.clickpoint;

import app.plant.PlantManager;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.callback.ConfirmListener;

import app.alraro.ScaledLayout;

import app.util.DensityUtils;
import app.util.ShapeDrawables;

public class SaveOptionsMenu extends ScaledLayout {
    public ConfirmListener saveListener;

    public SaveOptionsMenu(Activity activity, ConfirmListener saveListener) {
        super(activity);
        this.saveListener = saveListener;
        setOrientation(VERTICAL);
        setBackground(ShapeDrawables.createRoundedDrawable(Color.parseColor("#A0000000"), DensityUtils.dpToPx(activity, 10.0F)));

        TextView saveView = new TextView(activity);
        saveView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        saveView.setTextColor(Color.parseColor("#FFFFFF"));
        saveView.setText("保存");
        saveView.setPadding(DensityUtils.dpToPx(activity, 15.0F), DensityUtils.dpToPx(activity, 10.0F),
                DensityUtils.dpToPx(activity, 15.0F), DensityUtils.dpToPx(activity, 10.0F));
        saveView.setOnClickListener(view -> checkNameAndSave(activity, saveListener, view));
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(saveView, confirmParams);

        TextView saveAsView = new TextView(activity);
        saveAsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        saveAsView.setTextColor(Color.parseColor("#FFFFFF"));
        saveAsView.setText("另存为");
        saveAsView.setPadding(DensityUtils.dpToPx(activity, 15.0F), DensityUtils.dpToPx(activity, 10.0F),
                DensityUtils.dpToPx(activity, 15.0F), DensityUtils.dpToPx(activity, 10.0F));
        saveAsView.setOnClickListener(view -> saveListener.onConfirm());
        addView(saveAsView, confirmParams);
    }

    public static void checkNameAndSave(Activity activity, ConfirmListener saveListener, View view) {
        // The check uses the current plan's number and name. On a clash the method returns before
        // the listener is called, so nothing is saved and, since only the listener dismisses the
        // dialog, the menu stays open.
        if (PlantManager.getInstance().isNameTakenByOther(activity, PlantManager.INSTANCE.getCurrentPlant().num, PlantManager.INSTANCE.getCurrentPlant().plantName)) {
            Toast.makeText(activity, "已有相同名字的方案", Toast.LENGTH_SHORT).show();
            return;
        }
        // Plain save is delivered as onCancel, and SaveOptionsDialog handles that call by saving
        // the plan.
        saveListener.onCancel();
    }
}
