/*
 * Shared integer and string constants for the SDK: callback message types, login type codes,
 * result codes for calls, login provider keys, and preference and event names.
 */
package com.fendanix.sdk.utils;

public class SDKConstant {

    /**
     * Message types run from 1 to 14 with no gaps, so each value stands for one operation.
     */
    public static final int ONMSGRESP_TYPE_INIT = 1;
    public static final int ONMSGRESP_TYPE_LOGIN = 2;
    public static final int ONMSGRESP_TYPE_BIND = 3;
    public static final int ONMSGRESP_TYPE_LOGOUT = 4;
    public static final int ONMSGRESP_TYPE_EXIT = 5;
    public static final int ONMSGRESP_TYPE_PAY = 6;
    public static final int ONMSGRESP_TYPE_SHARE = 7;
    public static final int ONMSGRESP_TYPE_BINDEMAIL = 8;
    public static final int ONMSGRESP_TYPE_GETPRODUCTS = 9;
    public static final int ONMSGRESP_TYPE_TRANSLATE = 10;
    public static final int ONMSGRESP_TYPE_STORESCORE = 11;
    public static final int ONMSGRESP_TYPE_QUESTIONNAIRE = 12;
    public static final int ONMSGRESP_TYPE_UNBIND = 13;//解绑账号
    public static final int ONMSGRESP_TYPE_REGION = 14;//获取目前玩家所在的区域信息

    /**
     * Login type codes are not contiguous (0, 1, 6, 8), and GUEST shares the value 0 with
     * RESULT_FAILED, so an int must be read against the constant group it came from.
     */
    public static final int EMAIL = 1;//邮箱登录
    public static final int GUEST = 0;//游客登录
    public static final int FACEBOOK = 6;//facebook登录
    public static final int GOOGLE = 8;//google登录

    public static final int OTHER_TYPE = 101;

    /**
     * 调用失败
     */
    public static final int RESULT_FAILED = 0;
    /**
     * 调用成功
     */
    public static final int RESULT_SUCCESS = 1;

    /**
     * RESULT_CANCEL is the only negative result code; the others run from 0 to 7.
     */
    public static final int RESULT_CANCEL = -1;
    /**
     * SDK未初始化
     */
    public static final int RESULT_SDKUNINIT = 2;
    /**
     * 网络不可用
     */
    public static final int RESULT_NETWORKUNAVAILABLE = 3;
    /**
     * 与登录服无连接
     */
    public static final int RESULT_NOCONNECTSERVER = 4;
    /**
     * 参数错误
     */
    public static final int RESULT_PARAM_ERROR = 5;
    /**
     * 未登录
     */
    public static final int RESULT_NO_LOGIN = 6;

    public static final int RESULT_BOUND = 7;

    /**
     * These string keys are separate from the integer login codes above, and nothing here maps one
     * set to the other.
     */
    public static final String LOGIN_FB = "fb";
    public static final String LOGIN_GOOGLE = "google";
    public static final String LOGIN_EMAIL = "email";

    public static final String SDK_PREFERENCES_NAME = "oasis_sdk_collect";
    public static final String BIND_USER_INFO = "sdk_bind_user_info";


    public static final String ENTER_GAME = "enter_game";
    public static final String SDK_FIRST_LAUNCH = "first_launch";
    public static final String SDK_CREATE_CHARACTER = "create_character";
    public static final String LEVEL_ACHIEVED = "af_level_achieved";
    public static final String VIP_LEVEL_ACHIEVED = "af_vip_level";

    public static final String EVENT_COLLECT = "EventCollect";
}
