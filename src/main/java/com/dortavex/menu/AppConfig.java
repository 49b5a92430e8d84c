/*
 * Static settings filled from application properties at startup and read across the app.
 */
package com.dortavex.menu;

public final class AppConfig {

    public static String ioFlag;
    public static String smId;
    public static String statsId;
    public static int appId;
}
