/*
 * Process-wide mutable values for the default media and current user, each starting empty.
 */
package com.ixvonia.vmail;

public class GV {
    public static String default_thumbnail = "";
    public static String default_video = "";
    public static String user_id = "";

    public static String user_name = "";
}
