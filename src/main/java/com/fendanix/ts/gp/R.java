package com.fendanix.ts.gp;

public final class R {

    public static final class anim {
        public static int noaction = 2130772031;
    }

    public static final class array {
        public static int com_google_firebase_crashlytics_build_ids_arch = 2130903042;
        public static int com_google_firebase_crashlytics_build_ids_build_id = 2130903043;
        public static int com_google_firebase_crashlytics_build_ids_lib = 2130903044;
    }

    public static final class drawable {
        public static int downloadimageh = 2131231140;
        public static int icon = 2131231283;
        public static int notify_panel_notification_icon_bg = 2131231540;
        public static int splashscreen_l = 2131231572;
        public static int splashscreen_landscape = 2131231573;
    }

    public static final class id {
        public static int appIcon = 2131362124;
        public static int approveCellular = 2131362145;
        public static int buttonRow = 2131362184;
        public static int cancelButton = 2131362185;
        public static int description = 2131362244;
        public static int downloaderDashboard = 2131362267;
        public static int notificationLayout = 2131362858;
        public static int pauseButton = 2131362882;
        public static int progressAsFraction = 2131362890;
        public static int progressAsPercentage = 2131362891;
        public static int progressAverageSpeed = 2131362892;
        public static int progressBar = 2131362893;
        public static int progressTimeRemaining = 2131362894;
        public static int progress_bar = 2131362895;
        public static int progress_bar_frame = 2131362896;
        public static int progress_text = 2131362899;
        public static int resumeOverCellular = 2131362928;
        public static int statusText = 2131363020;
        public static int textPausedParagraph1 = 2131363046;
        public static int textPausedParagraph2 = 2131363047;
        public static int time_remaining = 2131363070;
        public static int title = 2131363071;
        public static int wifiSettingsButton = 2131363158;
    }

    public static final class layout {
        public static int downloader_progress = 2131558554;
        public static int status_bar_ongoing_event_progress_bar = 2131558777;
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755008;
        public static int ic_launcher_background = 2131755009;
        public static int ic_launcher_foreground = 2131755010;
        public static int ic_launcher_round = 2131755011;
    }

    public static final class string {
        public static int PERM_Caption_PermRequired = 2131951629;
        public static int PERM_Info_ApproveSettings = 2131951630;
        public static int PERM_Info_android_permission_GET_ACCOUNTS = 2131951631;
        public static int PERM_Info_android_permission_READ_EXTERNAL_STORAGE = 2131951632;
        public static int PERM_Info_android_permission_WRITE_EXTERNAL_STORAGE = 2131951633;
        public static int PERM_OK = 2131951634;
        public static int PERM_Quit = 2131951635;
        public static int PERM_Settings = 2131951636;
        public static int PERM_SettingsName_android_permission_GET_ACCOUNTS = 2131951637;
        public static int PERM_SettingsName_android_permission_READ_EXTERNAL_STORAGE = 2131951638;
        public static int PERM_SettingsName_android_permission_WRITE_EXTERNAL_STORAGE = 2131951639;
        public static int app_id = 2131951850;
        public static int app_name = 2131951851;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131951880;
        public static int gcm_defaultSenderId = 2131951979;
        public static int google_api_key = 2131951980;
        public static int google_app_id = 2131951981;
        public static int google_crash_reporting_api_key = 2131951982;
        public static int google_storage_bucket = 2131951984;
        public static int hw_accountCenter_copy_failed = 2131951993;
        public static int hw_accountCenter_copy_success = 2131951994;
        public static int hw_accountCenter_role_id_copy = 2131952018;
        public static int hw_accountCenter_role_id_title = 2131952019;
        public static int hw_account_center_side_gift = 2131952038;
        public static int invite_pre_content = 2131952185;
        public static int invite_share_content = 2131952186;
        public static int invite_share_title = 2131952187;
        public static int kilobytes_per_second = 2131952189;
        public static int notification_download_complete = 2131952351;
        public static int notification_download_failed = 2131952352;
        public static int project_id = 2131952381;
        public static int sdk_share_content = 2131952414;
        public static int sdk_share_url = 2131952415;
        public static int state_completed = 2131952425;
        public static int state_connecting = 2131952426;
        public static int state_downloading = 2131952427;
        public static int state_failed = 2131952428;
        public static int state_failed_cancelled = 2131952429;
        public static int state_failed_fetching_url = 2131952430;
        public static int state_failed_sdcard_full = 2131952431;
        public static int state_failed_unlicensed = 2131952432;
        public static int state_fetching_url = 2131952433;
        public static int state_idle = 2131952434;
        public static int state_paused_by_request = 2131952435;
        public static int state_paused_network_setup_failure = 2131952436;
        public static int state_paused_network_unavailable = 2131952437;
        public static int state_paused_roaming = 2131952438;
        public static int state_paused_sdcard_unavailable = 2131952439;
        public static int state_paused_wifi_disabled = 2131952440;
        public static int state_paused_wifi_unavailable = 2131952441;
        public static int state_unknown = 2131952442;
        public static int text_button_cancel = 2131952444;
        public static int text_button_cancel_verify = 2131952445;
        public static int text_button_pause = 2131952446;
        public static int text_button_resume = 2131952447;
        public static int text_button_resume_cellular = 2131952448;
        public static int text_button_wifi_settings = 2131952449;
        public static int text_paused_cellular = 2131952450;
        public static int text_paused_cellular_2 = 2131952451;
        public static int text_validation_complete = 2131952452;
        public static int text_validation_failed = 2131952453;
        public static int text_verifying_download = 2131952454;
        public static int time_remaining = 2131952456;
        public static int time_remaining_notification = 2131952457;
    }

    public static final class style {
        public static int ButtonBackground = 2132017468;
        public static int NotificationText = 2132017520;
        public static int NotificationTextSecondary = 2132017521;
        public static int NotificationTextShadow = 2132017522;
        public static int NotificationTitle = 2132017523;
        public static int UE4BaseTheme = 2132017956;
        public static int UE4SplashTheme = 2132017957;
    }

    public static final class xml {
        public static int network_security_config = 2132148232;
    }
}
