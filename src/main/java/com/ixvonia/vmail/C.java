/*
 * Shared constants: server endpoint URLs built from BASE_URL, and string keys used for intent
 * extras and request parameters.
 */
package com.ixvonia.vmail;

public class C {

    /**
     * Intent extra key under which GF.playVideo passes the video address to VideoViewActivity.
     */
    public static String VIDEO_URL = "VIDEO_URL";
    public static final int PERMISSION_REQUEST_CODE_CAMERA = 102;
    public static final String BASE_URL = "https://media.sample-host.example/api/";
    public static final String SERVER_URL = "https://media.sample-host.example/";
    /**
     * Each endpoint is BASE_URL plus a relative path, so BASE_URL must keep its trailing slash;
     * set_user_info resolves to BASE_URL followed by user/set_user.
     */
    public static String set_user_info = BASE_URL + "user/set_user";

    public static String get_default = BASE_URL + "user/get_default";
    public static String upload_default_thumb = BASE_URL + "video/upload_default_thumb";
    public static String upload_default_video = BASE_URL + "video/upload_default_video";

    public static String create_video = BASE_URL + "video/create";
    public static String get_preview = BASE_URL + "message/preview";
    public static String send_mail = BASE_URL + "message/send";
    /**
     * Used as the intent extra key that carries the user id between screens, for example in
     * ChatGPTActivity.
     */
    public static final String USER_ID = "user_id";
    public static final String NAME = "name";

    public static String I_SERVICE_TYPE = "I_SERVICE_TYPE";
    public static String I_VIDEO = "I_VIDEO";
    public static String I_THUMB = "I_THUMB";
    public static String B_UPDATE_VIDEO = "B_UPDATE_VIDEO";
    public static String I_TYPE = "I_TYPE";
    public static String ID = "ID";
    public static String I_VIDEO_ID = "I_VIDEO_ID";
}
