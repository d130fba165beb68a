package app.clickpoint;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import app.callback.DismissListener;
import app.plant.PlantListenerRegistry;
import app.plant.PlantManager;
import app.util.ObjectStore;
import app.util.DisplayUtils;

import com.obrevex.gamescript.bean.PlantNameBean;

/**
 * Name-entry dialog for the current plan; saving, renaming and notifications happen before the
 * caller's listener runs.
 */
public class PlantNameDialog {

    public final AlertDialog dialog;

    public PlantNameDialog(Activity activity, String initialName, String title,
                           DismissListener listener) {

        dialog = new AlertDialog.Builder(activity).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener((dialog, keyCode, event) -> false);

        // Shown before setContentView, because AlertDialog builds its own layout on first show.
        dialog.show();

        final int usableWidth = DisplayUtils.getScreenWidth(activity);

        WindowManager.LayoutParams p = new WindowManager.LayoutParams(
                usableWidth,
                WindowManager.LayoutParams.WRAP_CONTENT,
                0, 0, 0);
        dialog.setContentView(new PlantNameInputView(activity, initialName, title, new DismissListener() {
            @Override
            public void onResult(String text, String initialName) {
                dialog.dismiss();
                // The new name is written to the current plant before either branch saves.
                PlantManager.getInstance().getCurrentPlant().plantName = text;
                if (!TextUtils.equals(text, initialName)) {
                    PlantManager.INSTANCE.savePlant(activity);
                    // In this branch the store is checked after saving; exists(initialName)
                    // decides between a rename event and an added event.
                    if (ObjectStore.getInstance(activity).exists(initialName)) {
                        PlantManager.INSTANCE.renamePlant(activity, initialName, text, PlantManager.INSTANCE.getCurrentPlant().num);
                        PlantListenerRegistry.getInstance().notifyPlantRenamed(new PlantNameBean(text, PlantManager.INSTANCE.getCurrentPlant().num));
                    } else {
                        PlantListenerRegistry.getInstance().notifyPlantAdded(new PlantNameBean(text, PlantManager.INSTANCE.getCurrentPlant().num));
                    }
                } else {
                    // Unchanged name: an added event is sent only if nothing is stored under the
                    // name, and this is checked before the save below.
                    if (!ObjectStore.getInstance(activity).exists(initialName)) {
                        PlantListenerRegistry.getInstance().notifyPlantAdded(new PlantNameBean(text, PlantManager.INSTANCE.getCurrentPlant().num));
                    }
                    PlantManager.INSTANCE.savePlant(activity);
                }
                // The caller's listener runs last, after saving and notifications.
                listener.onResult(text, initialName);
            }

            @Override
            public void onDismiss() {
                dialog.dismiss();
                listener.onDismiss();
            }
        }), p);

        dialog.getWindow().setGravity(Gravity.CENTER);
        // AlertDialog can block the soft keyboard; clearing these flags and requesting visible
        // input lets the EditText show it.
        dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public static AlertDialog getDialog(PlantNameDialog dialog) {
        return dialog.dialog;
    }
}
