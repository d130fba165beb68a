/*
 * Opens a centred, full-width dialog around a PlanEditView for one plan and turns the view's
 * outcome callbacks into changes on PlantManager's current plan. Edit, add and delete each close
 * the dialog first, update the plan through PlantManager, and then notify PlantListenerRegistry
 * with a PlantNameBean of name and number. Delete also calls onStartScript on the supplied
 * listener with the deleted name. Cancel only closes and logs. The dialog is already shown when
 * the constructor returns.
 */
package app.clickpoint;

import app.plant.PlantManager;
import app.plant.PlantListenerRegistry;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.WindowManager;

import app.callback.LogListener;
import app.callback.PlaybackListener;

import app.util.DebugLog;
import app.util.DisplayUtils;

import com.obrevex.gamescript.bean.PlantBean;
import com.obrevex.gamescript.bean.PlantNameBean;

/**
 * PlantEditDialog是一个对话框，用于显示和编辑PlantBean对象。
 * 内容为PlanEditView，处理方案的修改、新增、删除和取消结果。
 */
public class PlantEditDialog {

    public static final String TAG = "CCCC";
    public final AlertDialog dialog; // 内部对话框实例，管理整个弹窗的显示和隐藏

    /**
     * 构造函数，初始化对话框并设置内容视图。
     *
     * @param activity 所属的Activity，用于创建Dialog和获取上下文
     * @param plantBean 要编辑的方案数据对象
     * @param playbackListener 删除方案后接收通知的监听器
     */
    public PlantEditDialog(Activity activity, PlantBean plantBean, PlaybackListener playbackListener) {
        dialog = new AlertDialog.Builder(activity).create();
        // 设置对话框不可在触摸外部取消
        dialog.setCanceledOnTouchOutside(false);
        // Every key returns false, so no key event is consumed and the dialog's default key
        // handling still runs.
        dialog.setOnKeyListener((dialog, keyCode, event) -> {
            // 第三个参数event为事件对象，可以由此来区分是否为按下动作；
            return false;
        });
        // AlertDialog installs its own layout when first shown, so the content view is set after
        // show(); this replaces that layout instead of being overwritten by it.
        dialog.show();
        // 设置对话框的宽度为屏幕可用宽度，高度自适应。
        int usableWidth = DisplayUtils.getScreenWidth(activity);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                usableWidth, WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 0);
        dialog.setContentView(new PlanEditView(activity, plantBean, new LogListener() {
            @Override
            public void onChange(String plantName, String plantNameNew, int repeat, int interval) {
                DebugLog.log(TAG, "onChange : " + plantName, plantNameNew, "" + repeat, "" + interval);
                dialog.dismiss();
                // The rename uses the current plan's number. Repeat and interval are written to
                // the current plan only after the rename, just before savePlant stores it.
                PlantManager.getInstance().renamePlant(activity, plantName, plantNameNew, PlantManager.INSTANCE.getCurrentPlant().num);
                PlantManager.INSTANCE.getCurrentPlant().repeat = repeat;
                PlantManager.INSTANCE.getCurrentPlant().interval = interval;
                PlantManager.INSTANCE.savePlant(activity);
                PlantListenerRegistry.getInstance().notifyPlantRenamed(new PlantNameBean(plantNameNew, PlantManager.INSTANCE.getCurrentPlant().num));
            }

            @Override
            public void onDelete(String plantName, int num) {
                dialog.dismiss();
                PlantManager.getInstance().deletePlant(activity, plantName);
                playbackListener.onStartScript(plantName);
                PlantListenerRegistry.getInstance().notifyPlantRemoved(new PlantNameBean(plantName, num));
            }

            @Override
            public void onAdd(String plantName, int repeat, int interval) {
                DebugLog.log(TAG, "onAdd : " + plantName, "" + repeat, "" + interval);
                dialog.dismiss();
                // No new plan object is created here; whatever PlantManager holds as the current
                // plan is renamed, configured and saved.
                PlantManager.getInstance().getCurrentPlant().plantName = plantName;
                PlantManager.INSTANCE.getCurrentPlant().repeat = repeat;
                PlantManager.INSTANCE.getCurrentPlant().interval = interval;
                PlantManager.INSTANCE.savePlant(activity);
                PlantListenerRegistry.getInstance().notifyPlantAdded(new PlantNameBean(plantName, PlantManager.INSTANCE.getCurrentPlant().num));
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                DebugLog.log(TAG, "onCancel : ");
            }
        }), layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);
        // Clearing both flags lets the window take focus, so the soft keyboard requested on the
        // next line can appear.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
}
