/*
 * Maps the current business channel, read from Sppt on every call, to color strings for text,
 * highlight, secondary, accent, tint and divider roles. Each getter switches on the channel key
 * from ChannelConstants and falls back to a fixed color when the key matches none of them. Because
 * the switch is on a String, a null channel makes every getter throw NullPointerException. Nothing
 * is cached, so a channel change shows up on the next call.
 */
package app.theme;

import android.content.Context;

import app.channel.ChannelConstants;

import com.obrevex.commonlib.api.Sppt;

public class ThemeColors {

    public static final String colorWhite = "#FFFFFF";
    /**
     * Eight-digit entries put an alpha pair before the RGB digits, so this one is fully
     * transparent.
     */
    public static final String colorTransparent = "#00000000";

    public static final String colorRed = "#F32B0C";
    public static final String colorOrange = "#F28140";
    public static final String colorPeach = "#F28140";
    public static final String colorPaleOrange = "#FFF0EB";
    public static final String colorGreen = "#00A36C";
    public static final String colorEmerald = "#50C878";
    public static final String colorCoral = "#F86938";
    public static final String colorMint = "#DCFEF8";

    public static final String colorLavender = "#BDBDF3";
    public static final String colorIndigo = "#4C4BC1";
    public static final String colorCyan = "#0FE1EC";

    public static final String colorCharcoal = "#36454F";
    public static final String colorDarkGray = "#666666";
    public static final String colorGray = "#A1A1A1";

    /**
     * An A0 alpha pair makes this black partly see-through.
     */
    public static final String colorTranslucentBlack = "#A0000000";
    public static final String colorSand = "#f2de96";

    public static final String colorSilver = "#ECECEC";
    public static final String colorOffWhite = "#eeedec";

    public static final String colorLightGray = "#E4E4E4";

    /**
     * Unknown channels fall through to charcoal, so a channel key missing from this switch gets
     * charcoal text.
     */
    public static String getTextColor(Context context) {
        String cc = Sppt.getBusinessChannel(context);
        switch (cc) {
            case ChannelConstants.demoChannel:
                return colorGreen;
            case ChannelConstants.aiquChannel:
                return colorGray;
            case ChannelConstants.jwyChannel:
                return colorGray;
            case ChannelConstants.wyssChannel:
                return colorCoral;
            case ChannelConstants.bikeChannel:
                return colorGray;
        }

        return colorCharcoal;
    }

    /**
     * Mint is shared by demo, jwy and bike; an unrecognised channel gets charcoal rather than a
     * light tint.
     */
    public static String getHighlightColor(Context context) {
        String cc = Sppt.getBusinessChannel(context);
        switch (cc) {
            case ChannelConstants.demoChannel:
                return colorMint;
            case ChannelConstants.aiquChannel:
                return colorLavender;
            case ChannelConstants.jwyChannel:
                return colorMint;
            case ChannelConstants.wyssChannel:
                return colorPaleOrange;
            case ChannelConstants.bikeChannel:
                return colorMint;
        }

        return colorCharcoal;
    }

    /**
     * Only wyss differs, with sand; the other known channels get cyan and unknown ones get
     * charcoal.
     */
    public static String getSecondaryColor(Context context) {
        String cc = Sppt.getBusinessChannel(context);
        switch (cc) {
            case ChannelConstants.demoChannel:
                return colorCyan;
            case ChannelConstants.aiquChannel:
                return colorCyan;
            case ChannelConstants.jwyChannel:
                return colorCyan;
            case ChannelConstants.wyssChannel:
                return colorSand;
            case ChannelConstants.bikeChannel:
                return colorCyan;
        }

        return colorCharcoal;
    }

    /**
     * Listed cases return the same green as the default, so in practice only wyss changes the
     * result, to coral.
     */
    public static String getAccentColor(Context context) {
        String cc = Sppt.getBusinessChannel(context);
        switch (cc) {
            case ChannelConstants.demoChannel:
                return colorGreen;
            case ChannelConstants.wyssChannel:
                return colorCoral;
            case ChannelConstants.aiquChannel:
            case ChannelConstants.jwyChannel:
            case ChannelConstants.bikeChannel:
                return colorGreen;
        }

        return colorGreen;
    }

    /**
     * For every known channel, darked selects white and the flag only matters for the light shade;
     * for example "jwy" with false gives gray. An unknown channel returns charcoal whatever darked
     * is.
     */
    public static String getTintColor(Context context, boolean darked) {
        String cc = Sppt.getBusinessChannel(context);
        switch (cc) {
            case ChannelConstants.demoChannel:
                return darked ? colorWhite : colorDarkGray;
            case ChannelConstants.aiquChannel:
                return darked ? colorWhite : colorGray;
            case ChannelConstants.jwyChannel:
                return darked ? colorWhite : colorGray;
            case ChannelConstants.wyssChannel:
                return darked ? colorWhite : colorCharcoal;
            case ChannelConstants.bikeChannel:
                return darked ? colorWhite : colorGray;
        }

        return colorCharcoal;
    }

    /**
     * Unlike most getters, the fallback here is light gray, the same as demo and wyss.
     */
    public static String getDividerColor(Context context) {
        String cc = Sppt.getBusinessChannel(context);
        switch (cc) {
            case ChannelConstants.demoChannel:
                return colorLightGray;
            case ChannelConstants.aiquChannel:
                return colorSilver;
            case ChannelConstants.jwyChannel:
                return colorSilver;
            case ChannelConstants.wyssChannel:
                return colorLightGray;
            case ChannelConstants.bikeChannel:
                return colorSilver;
        }

        return colorLightGray;
    }
}
