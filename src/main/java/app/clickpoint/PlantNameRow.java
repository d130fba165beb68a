/*
 * Builds one list row with a plan's name on the left and a fixed-size icon on the right, both
 * inside an inner horizontal container whose background is a selection-state selector. The row
 * keeps the PlantNameBean it displays, so the name and number can be read back from it. The
 * container and icon views are exposed to callers. Sizes mix scaleFrom1080 values with dp
 * conversions from DensityUtils.
 */
package app.clickpoint;

import app.icons.ChannelIcons;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.alraro.ScaledLayout;

import app.util.DensityUtils;
import app.util.ResourceLoader;
import app.util.StateDrawables;

import com.obrevex.commonlib.api.Sppt;
import com.obrevex.gamescript.bean.PlantNameBean;

/**
 * 显示方案名称和图标的单行项
 */
public class PlantNameRow extends ScaledLayout {
    public LinearLayout contentLayout;     // 整个项的容器，支持选中状态变化
    public TextView plantNameView;         // 方案名称显示
    public ImageView imageView;            // 图标显示

    public PlantNameBean plantNameBean;    // 方案名称和编号数据

    public PlantNameRow(Activity activity) {
        super(activity);

        // 创建内容容器
        contentLayout = new LinearLayout(activity);

        // 设置背景选择器，支持选中状态变化
        contentLayout.setBackground(StateDrawables.createSelectedStrokeSelector(Color.parseColor("#FFFFFF"), scaleFrom1080(10), scaleFrom1080(2), Color.parseColor("#E4E4E4"),
                Color.parseColor("#eeedec"), scaleFrom1080(10), scaleFrom1080(2), Color.parseColor("#E4E4E4")));

        // 设置容器的布局参数，宽度填满父容器，高度自适应
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = scaleFrom1080(10);  // 每个项之间的上边距
        this.addView(contentLayout, layoutParams);

        // 设置容器的方向为水平方向
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);

        // 设置内容垂直居中
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);

        // 初始化方案名称
        plantNameView = new TextView(activity);
        plantNameView.setPadding(DensityUtils.dpToPx(activity, 15.0F), DensityUtils.dpToPx(activity, 10.0F),
                DensityUtils.dpToPx(activity, 20.0F), DensityUtils.dpToPx(activity, 10.0F));
        plantNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        plantNameView.setTextColor(Color.parseColor("#36454F"));
        plantNameView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        // 设置方案名称的布局参数，宽度为0，权重为1，为图标留出位置
        LinearLayout.LayoutParams plantNameLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A zero width with weight 1 gives the name all the width left after the icon and its
        // margin, so long text stays in that space and does not push the icon off the row.
        plantNameLayoutParams.weight = 1;  // 占满剩余宽度
        contentLayout.addView(plantNameView, plantNameLayoutParams);

        // 初始化图标显示视图，显示图标需要缩放
        imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Only the "wyss" business channel gets a dark backing colour behind the icon; other
        // channels leave the icon background unset.
        if (Sppt.getBusinessChannel(activity).equals("wyss")) {
            imageView.setBackgroundColor(Color.parseColor("#36454F"));
        }

        // 设置图标视图的布局参数，宽高固定
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(scaleFrom1080(54), scaleFrom1080(54));
        imageLayoutParams.rightMargin = DensityUtils.dpToPx(activity, 15.0F);  // 图标右侧添加间隔，避免贴边
        contentLayout.addView(imageView, imageLayoutParams);

        imageView.setImageBitmap(ResourceLoader.loadBitmap(activity, ChannelIcons.getScriptDeleteIcon(activity)));
    }

    // 获取内容容器的视图，供外部访问和操作
    public View getContentView() {
        return contentLayout;
    }

    // 获取当前显示的图标视图，供外部设置新图标
    public ImageView getImageView() {
        return imageView;
    }

    // 设置当前项显示的方案名称和编号数据，并更新方案名称显示
    public void setPlantNameBean(PlantNameBean plantName) {
        this.plantNameBean = plantName;
        // The bean must not be null because its name is read immediately. It is kept so the row's
        // number can be read back later.
        plantNameView.setText(plantName.plantName);  // 设置显示的方案名称
    }


}
