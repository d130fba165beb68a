/*
 * Shows a draggable floating button in its own dialog window and swaps it for a SpeedDialog when
 * touched. The constructor sizes the button from the screen diagonal, builds the movable view,
 * makes the window non-focusable with no dimming, and shows it. Only after that does it set the
 * transparent background and the window's size and starting position. Drag callbacks from
 * MovableDialogView's manager move the window so the button is centred on the reported point.
 * onEnd calls close, which shows the lazily created SpeedDialog and dismisses the button, and that
 * dialog's dismiss listener brings the button back.
 */
package app.alraro;

import app.util.ResourceLoader;

import app.icons.ChannelIcons;

import app.callback.DragListener;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Floating button in a transparent, undimmed, non-focusable dialog pinned top-left. A tap opens
 * SpeedDialog.
 */
public class FloatWindow {
    public final Activity activity;
    public final Dialog dialog;
    /**
     * Side length in pixels of both the window and the image, fixed once at construction.
     */
    public final int size;
    /**
     * Created on the first close and reused afterwards, so every later open brings back the same
     * speed dialog and its views.
     */
    public SpeedDialog speedDialog;

    public FloatWindow(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        size = computeSize();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);

        setupView();
        dialog.getWindow().setGravity(Gravity.LEFT | Gravity.TOP);
        // Not focusable: the button window never takes key input, and touches outside it go to the
        // windows behind, so the activity underneath keeps working.
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        );

        dialog.getWindow().setDimAmount(0);
        // The attributes below are applied after show(). lp.x and lp.y are pixel offsets from the
        // top-left corner chosen by the gravity, so the button starts at the left edge, 350 px
        // down.
        dialog.show();
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#00000000"));
        dialog.getWindow().setBackgroundDrawable(colorDrawable);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = size;
        lp.height = size;
        lp.x = 0;
        lp.y = 350;
        dialog.getWindow().setAttributes(lp);
    }

    // Button size is a nineteenth of the screen diagonal
    public int computeSize() {
        Point outSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(outSize);
        // Example: a 1080 x 1920 display has a diagonal of about 2203, so the button is 2203 / 19
        // = 115 px after truncation.
        double screenSize = Math.sqrt((outSize.x * outSize.x + outSize.y * outSize.y));
        return (int) (screenSize / 19d);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setupView() {
        MovableDialogView dv = new MovableDialogView(activity);
        dv.getMovableDialogManager().setListener(new DragListener() {

            public WindowManager.LayoutParams lastAttributes;

            @Override
            public void onDrag(float x, float y) {
                lastAttributes = dialog.getWindow().getAttributes();
                // Subtracting half the size centres the window on (x, y). With size 115 and x =
                // 500, the left edge goes to 500 - 57.5 = 442.5, truncated to 442.
                lastAttributes.x = (int) (x - size / 2f);
                lastAttributes.y = (int) (y - size / 2f);
                dialog.getWindow().setAttributes(lastAttributes);
            }

            @Override
            public void onEnd() {
                // A tap (a touch that never became a drag) opens the speed dialog.
                close();
            }
        });
        dv.setOrientation(LinearLayout.VERTICAL);
        dv.setBackgroundColor(Color.parseColor("#00000000"));

        ImageView imageView = new ImageView(activity);
        imageView.setClickable(false);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The image is laid out at exactly size by size, and FIT_XY stretches the bitmap to fill
        // it, matching the window dimensions set in the constructor.
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(size, size);
        dv.addView(imageView, imageLayoutParams);

        imageView.setImageBitmap(ResourceLoader.loadBitmap(activity, ChannelIcons.getSpeedUpIcon(activity)));

        dialog.setContentView(dv);
        dv.setOnClickListener((v) -> {
        });
    }

    /**
     * Passed to SpeedDialog as its dismiss listener: closing the speed dialog shows this button
     * window again. The interface argument is ignored.
     */
    private void restoreDialog(DialogInterface dialogInterface) {
        if (dialog != null) {
            dialog.show();
        }
    }

    // Opens the speed dialog and hides the floating button until it is dismissed
    public final void close() {
        if (speedDialog == null) {
            speedDialog = new SpeedDialog(activity, (dialogInterface) -> {
                restoreDialog(dialogInterface);
            });
        }
        speedDialog.show();
        // This window has no dismiss listener of its own, so it reappears only through
        // restoreDialog.
        dialog.dismiss();
    }

    /**
     * Static accessors giving callers that hold an instance its dialog, its close action and its
     * size.
     */
    public static Dialog getDialogOf(FloatWindow floatWindow) {
        return floatWindow.dialog;
    }

    /**
     * Calls close, so it opens the speed dialog as well as removing the button.
     */
    public static void dismissFloat(FloatWindow floatWindow) {
        floatWindow.close();
    }

    public static int getSize(FloatWindow floatWindow) {
        return floatWindow.size;
    }

}
