/*
 * Maps the business channel string from Sppt.getBusinessChannel to an image file name for each UI
 * icon. Every getter reads the channel again on each call, and every getter falls back to a
 * default name for channels it does not list.
 */
package app.icons;

import android.content.Context;

import com.obrevex.commonlib.api.Sppt;

public class ChannelIcons {

    public static String getSpeedUpIcon(Context context) {
        String app = Sppt.getBusinessChannel(context);
        // A switch on a String throws NullPointerException when the value is null, so a null
        // channel never reaches the default branch in any of these getters.
        switch (app) {
            case "jwy":
                return "speed_up_icon_jwy.png";
            case "aiqu":
                return "speed_up_icon_aiqu.png";
            case "wyss":
                return "speed_up_icon_wyss.png";
            default:
                return "speed_up_icon.png";
        }
    }

    public static String getPauseIcon(Context context) {
        String app = Sppt.getBusinessChannel(context);
        switch (app) {
            case "aiqu":
                return "speed_pause_normal_aiqu.png";
            // For bike and jwy the pause pair uses the script images, so the normal state gives
            // script_pause.png and the pressed state gives script_play.png.
            case "bike":
            case "jwy":
                return "script_pause.png";
            default:
                return "speed_pause_normal.png";
        }
    }

    public static String getPausePressIcon(Context context) {
        String app = Sppt.getBusinessChannel(context);
        switch (app) {
            case "aiqu":
                return "speed_pause_press_aiqu.png";
            case "bike":
            case "jwy":
                return "script_play.png";
            default:
                return "speed_pause_press.png";
        }
    }

    public static String getDialogTitleIcon(Context context) {
        String app = Sppt.getBusinessChannel(context);
        switch (app) {
            case "bike":
                // Only bike and aiqu get their own title image; jwy and wyss fall through to
                // dialog_title_95.png.
                return "dialog_title_bike.png";
            case "aiqu":
                return "dialog_title_aiqu.png";
            default:
                return "dialog_title_95.png";
        }
    }

    public static String getScriptDeleteIcon(Context context) {
        String app = Sppt.getBusinessChannel(context);
        switch (app) {
            // Three channels share the aiqu delete image; for example, channel jwy returns
            // script_delete_aiqu.png.
            case "bike":
            case "jwy":
            case "aiqu":
                return "script_delete_aiqu.png";
            default:
                return "script_delete.png";
        }
    }

}
