/*
 * Holds the business-channel keys that ThemeColors compares against the channel reported by Sppt.
 */
package app.channel;

public class ChannelConstants {

    public static final String demoChannel = "demo";

    public static final String aiquChannel = "aiqu";

    public static final String jwyChannel = "jwy";

    public static final String wyssChannel = "wyss";

    public static final String bikeChannel = "bike";

}
