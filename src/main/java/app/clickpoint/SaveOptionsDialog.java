/*
 * Pops up a small, dismissible menu just past the bottom-right corner of a reference view,
 * offering save and save-as for PlantManager's current plan. Save stores the current plan and
 * confirms with a toast. It notifies PlantListenerRegistry of an added plan only when ObjectStore
 * does not yet hold the plan's name. Save-as closes the menu and opens a PlantNameDialog seeded
 * with the current name. The dialog is already shown when the constructor returns.
 */
package app.clickpoint;

import app.plant.PlantManager;
import app.plant.PlantListenerRegistry;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.callback.ConfirmListener;
import app.callback.DismissListener;

import app.util.DensityUtils;
import app.util.ObjectStore;
import app.util.ShapeDrawables;
import app.util.ToastUtils;

import com.obrevex.gamescript.bean.PlantNameBean;

/**
 * 保存选项弹窗，显示在参照视图的右下方，提供"保存"和"另存为"两个选项。
 */
public class SaveOptionsDialog {
    public final Dialog dialog; // 内部对话框实例，管理整个弹窗的显示和隐藏
    public SaveOptionsMenu menuView;

    /**
     * 构造函数，初始化对话框并设置内容视图。
     *
     * @param activity 所属的Activity，用于创建Dialog和获取上下文
     * @param baseView 定位弹窗位置的参照视图
     */
    public SaveOptionsDialog(Activity activity, View baseView) {

        menuView = new SaveOptionsMenu(activity, new ConfirmListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();  // 关闭弹窗
                ObjectStore objectStore = ObjectStore.getInstance(activity);
                // The existence check runs before savePlant, so only a plan whose name is not yet
                // stored is announced as added; saving again under a stored name sends no notice.
                if (!objectStore.exists(PlantManager.getInstance().getPlantName())) {
                    PlantListenerRegistry.getInstance().notifyPlantAdded(new PlantNameBean(PlantManager.INSTANCE.getCurrentPlant().plantName, PlantManager.INSTANCE.getCurrentPlant().num));
                }
                PlantManager.INSTANCE.savePlant(activity);
                ToastUtils.showLong(activity, "保存成功");
            }

            @Override
            public void onConfirm() {
                dialog.dismiss();
                new PlantNameDialog(activity, PlantManager.getInstance().getPlantName(), "方案名称", new DismissListener() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onResult(String result, String userData) {
                        ToastUtils.showLong(activity, "保存成功");

                    }
                });
            }
        });

        dialog = new Dialog(activity); // 使用Activity创建Dialog，使浮动窗口跟随Activity生命周期
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题栏
        // 设置对话框可取消
        dialog.setCancelable(true);
        // 设置对话框可在触摸外部取消
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(menuView);
        dialog.getWindow().setGravity(Gravity.START | Gravity.TOP);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE); // 添加不可获取焦点标志
        dialog.getWindow().setDimAmount(0f);//设置Dialog窗口的背景暗度，0表示完全透明
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(ShapeDrawables.createRoundedDrawable(Color.parseColor("#00000000"), DensityUtils.dpToPx(activity, 10.0F)));
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        int[] location = new int[2];
        baseView.getLocationOnScreen(location); // 获取绝对屏幕坐标
        int xLocation = location[0];
        int yLocation = location[1];
        Log.e(SaveOptionsDialog.class.getSimpleName(), "baseView : " + xLocation + "  y = " + yLocation);

        // Because gravity is START|TOP, the menu's corner lands at the reference view's
        // bottom-right: a view at (100, 300) sized 80 by 40 places the menu at (180, 340).
        windowParams.x = xLocation + baseView.getWidth();
        windowParams.y = yLocation + baseView.getHeight();
        dialog.getWindow().setAttributes(windowParams);
    }

    public void show(View view) {
        // This reshows the same dialog, which keeps the position computed in the constructor.
        dialog.show();
    }
}
