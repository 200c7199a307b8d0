package com.welnetra.i3pro_v100;

public final class R {
    public static final class anim {
        public static final int slide_in = 0x7f050000;
        public static final int slide_out = 0x7f050001;
    }
    public static final class attr {
        public static final int imageAspectRatioAdjust = 0x7f010000;
        public static final int imageAspectRatio = 0x7f010001;
        public static final int circleCrop = 0x7f010002;
        public static final int buttonSize = 0x7f010003;
        public static final int colorScheme = 0x7f010004;
        public static final int scopeUris = 0x7f010005;
    }
    public static final class color {
        public static final int common_google_signin_btn_text_dark = 0x7f090008;
        public static final int common_google_signin_btn_text_dark_default = 0x7f090000;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f090001;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f090002;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f090003;
        public static final int common_google_signin_btn_text_light = 0x7f090009;
        public static final int common_google_signin_btn_text_light_default = 0x7f090004;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f090005;
        public static final int common_google_signin_btn_text_light_focused = 0x7f090006;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f090007;
    }
    public static final class drawable {
        public static final int common_full_open_on_phone = 0x7f020000;
        public static final int common_google_signin_btn_icon_dark = 0x7f020001;
        public static final int common_google_signin_btn_icon_dark_disabled = 0x7f020002;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f020003;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f020004;
        public static final int common_google_signin_btn_icon_dark_pressed = 0x7f020005;
        public static final int common_google_signin_btn_icon_light = 0x7f020006;
        public static final int common_google_signin_btn_icon_light_disabled = 0x7f020007;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f020008;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f020009;
        public static final int common_google_signin_btn_icon_light_pressed = 0x7f02000a;
        public static final int common_google_signin_btn_text_dark = 0x7f02000b;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f02000c;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f02000d;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f02000e;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f02000f;
        public static final int common_google_signin_btn_text_light = 0x7f020010;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f020011;
        public static final int common_google_signin_btn_text_light_focused = 0x7f020012;
        public static final int common_google_signin_btn_text_light_normal = 0x7f020013;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f020014;
        public static final int common_ic_googleplayservices = 0x7f020015;
        public static final int ic_action_next_item = 0x7f020016;
        public static final int ic_action_previous_item = 0x7f020017;
        public static final int ic_action_remove = 0x7f020018;
        public static final int icon = 0x7f020019;
        public static final int notif = 0x7f02001a;
    }
    public static final class id {
        public static final int TextView01 = 0x7f0c001b;
        public static final int TextView02 = 0x7f0c001d;
        public static final int accept = 0x7f0c0025;
        public static final int adjust_height = 0x7f0c0000;
        public static final int adjust_width = 0x7f0c0001;
        public static final int auto = 0x7f0c0006;
        public static final int auto_boot_checkbox = 0x7f0c0015;
        public static final int auto_lock_checkbox = 0x7f0c0016;
        public static final int cancel = 0x7f0c0026;
        public static final int dark = 0x7f0c0007;
        public static final int device_name_field = 0x7f0c001a;
        public static final int edit_host = 0x7f0c000c;
        public static final int edit_port = 0x7f0c000e;
        public static final int horiz_ori = 0x7f0c0014;
        public static final int host = 0x7f0c000b;
        public static final int icon_only = 0x7f0c0003;
        public static final int light = 0x7f0c0008;
        public static final int linearLayout1 = 0x7f0c001f;
        public static final int linearLayout2 = 0x7f0c000a;
        public static final int linearLayout3 = 0x7f0c001c;
        public static final int none = 0x7f0c0002;
        public static final int orientation = 0x7f0c0012;
        public static final int pass_field = 0x7f0c0018;
        public static final int port = 0x7f0c000d;
        public static final int quit = 0x7f0c0024;
        public static final int reload = 0x7f0c0023;
        public static final int scrollView2 = 0x7f0c0009;
        public static final int settings = 0x7f0c0022;
        public static final int standard = 0x7f0c0004;
        public static final int storage_available = 0x7f0c0020;
        public static final int storage_writeable = 0x7f0c0021;
        public static final int textView1 = 0x7f0c0019;
        public static final int textView2 = 0x7f0c0017;
        public static final int textView3 = 0x7f0c0011;
        public static final int textView4 = 0x7f0c001e;
        public static final int update_checkbox = 0x7f0c000f;
        public static final int use_sensor_checkbox = 0x7f0c0010;
        public static final int vert_ori = 0x7f0c0013;
        public static final int wide = 0x7f0c0005;
    }
    public static final class integer {
        public static final int google_play_services_version = 0x7f0a0000;
    }
    public static final class layout {
        public static final int main = 0x7f040000;
        public static final int settings = 0x7f040001;
    }
    public static final class menu {
        public static final int iridium_menu = 0x7f0b0000;
        public static final int settings_menu = 0x7f0b0001;
    }
    public static final class mipmap {
        public static final int ic_launcher = 0x7f030000;
        public static final int ic_launcher_round = 0x7f030001;
    }
    public static final class raw {
        public static final int ringing = 0x7f070000;
    }
    public static final class string {
        public static final int app_icon = 0x7f080014;
        public static final int app_name = 0x7f080015;
        public static final int common_google_play_services_enable_button = 0x7f080000;
        public static final int common_google_play_services_enable_text = 0x7f080001;
        public static final int common_google_play_services_enable_title = 0x7f080002;
        public static final int common_google_play_services_install_button = 0x7f080003;
        public static final int common_google_play_services_install_text_phone = 0x7f080004;
        public static final int common_google_play_services_install_text_tablet = 0x7f080005;
        public static final int common_google_play_services_install_title = 0x7f080006;
        public static final int common_google_play_services_notification_ticker = 0x7f080007;
        public static final int common_google_play_services_unknown_issue = 0x7f080008;
        public static final int common_google_play_services_unsupported_text = 0x7f080009;
        public static final int common_google_play_services_unsupported_title = 0x7f08000a;
        public static final int common_google_play_services_update_button = 0x7f08000b;
        public static final int common_google_play_services_update_text = 0x7f08000c;
        public static final int common_google_play_services_update_title = 0x7f08000d;
        public static final int common_google_play_services_updating_text = 0x7f08000e;
        public static final int common_google_play_services_updating_title = 0x7f08000f;
        public static final int common_google_play_services_wear_update_text = 0x7f080010;
        public static final int common_open_on_phone = 0x7f080011;
        public static final int common_signin_button_text = 0x7f080012;
        public static final int common_signin_button_text_long = 0x7f080013;
        public static final int default_web_client_id = 0x7f080016;
        public static final int firebase_database_url = 0x7f080017;
        public static final int five = 0x7f080018;
        public static final int four = 0x7f080019;
        public static final int gcm_defaultSenderId = 0x7f08001a;
        public static final int google_api_key = 0x7f08001b;
        public static final int google_app_id = 0x7f08001c;
        public static final int google_storage_bucket = 0x7f08001d;
        public static final int one = 0x7f08001e;
        public static final int package_name = 0x7f08001f;
        public static final int scheme = 0x7f080020;
        public static final int three = 0x7f080021;
        public static final int two = 0x7f080022;
        public static final int version_name = 0x7f080023;
    }
    public static final class styleable {
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] LoadingImageView = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        public static final int[] SignInButton = {
            0x7f010003, 0x7f010004, 0x7f010005
        };
    }
    public static final class xml {
        public static final int nfc = 0x7f060000;
    }
}
