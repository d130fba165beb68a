package app.clickpoint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import app.callback.DialogManagerProvider;
import app.theme.ThemeColors;
import app.touch.TouchDragHandler;
import app.util.DensityUtils;

import com.obrevex.gamescript.bean.ClickPointBean;

/**
 * Round, fixed-size point marker; every touch goes to the drag handler.
 */
public class ClickPointView extends TextView implements DialogManagerProvider {
    // 悬浮框拖动处理类
    public final TouchDragHandler dragManager;
    public static final String TAG = ClickPointView.class.getSimpleName();
    public final Paint paint = new Paint();
    public ClickPointBean pointBean;
    public final int size;

    /**
     * 初始化点的显示业务
     */
    public ClickPointView(Context context, ClickPointBean pointBean) {
        super(context);
        this.pointBean = pointBean;
        // Text size is set in pixels converted from dp, so it does not follow the system font
        // scale.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 14));

        size = DensityUtils.dpToPx(context, 26);
        setTextColor(Color.parseColor("#FFFFFF"));
        setGravity(Gravity.CENTER);
        dragManager = new TouchDragHandler(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        dragManager.onTouchEvent(event);
        // Every touch is consumed here, so normal TextView clicks never fire; only dragManager
        // sees the events.
        return true;
    }

    @Override
    public TouchDragHandler getMovableDialogManager() {
        return this.dragManager;
    }

    public ClickPointBean getClickPointBean() {
        return pointBean;
    }

    @Override
    public void onDraw(Canvas canvas) {

        // The paint is reused across draws, so it is reset first.
        paint.reset();
        paint.setColor(Color.parseColor("#36454F"));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 2));

        // Three filled circles, each 1dp smaller, leave two 1dp rings. E.g. 26dp at 3x density:
        // size 78px, center 39, radii 36, 33 and 30.
        float midSize = (float) size / 2;

        // 画外层灰色描边
        canvas.drawCircle(midSize, midSize,
                midSize - DensityUtils.dpToPx(getContext(), 1),
                paint);

        // 画内层白色描边
        paint.setColor(Color.parseColor("#FFFFFF"));
        canvas.drawCircle(midSize, midSize,
                midSize - DensityUtils.dpToPx(getContext(), 2),
                paint);

        // 画内部实心圆
        paint.setColor(Color.parseColor(ThemeColors.getAccentColor(getContext())));

        canvas.drawCircle(midSize, midSize,
                midSize - DensityUtils.dpToPx(getContext(), 3),
                paint);

        // Text is drawn last, over the circles.
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Always size x size, regardless of the text or what the parent asks.
        setMeasuredDimension(size, size);
    }

    public int getSize() {
        return size;
    }

}
