package com.renvozo.remote.common;

public final class R {

    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] FontFamily = new int[]{2130837751, 2130837752, 2130837753, 2130837754, 2130837755, 2130837756};
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130837749,
                2130837757, 2130837758, 2130837759, 2130838087};
        public static final int[] LoadingImageView = new int[]{2130837642, 2130837781, 2130837782};
        public static final int[] SignInButton = new int[]{2130837623, 2130837660, 2130837996};

        private styleable() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131558710;
        public static final int TextAppearance_Compat_Notification_Info = 2131558711;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131558712;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131558713;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131558714;
        public static final int TextAppearance_Compat_Notification_Media = 2131558715;
        public static final int TextAppearance_Compat_Notification_Time = 2131558716;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131558717;
        public static final int TextAppearance_Compat_Notification_Title = 2131558718;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131558719;
        public static final int Widget_Compat_NotificationActionContainer = 2131558828;
        public static final int Widget_Compat_NotificationActionText = 2131558829;

        private style() {
        }
    }

    public static final class string {
        public static final int app_name = 2131493127;
        public static final int common_google_play_services_enable_button = 2131493333;
        public static final int common_google_play_services_enable_text = 2131493334;
        public static final int common_google_play_services_enable_title = 2131493335;
        public static final int common_google_play_services_install_button = 2131493336;
        public static final int common_google_play_services_install_text = 2131493337;
        public static final int common_google_play_services_install_title = 2131493338;
        public static final int common_google_play_services_notification_channel_name = 2131493339;
        public static final int common_google_play_services_notification_ticker = 2131493340;
        public static final int common_google_play_services_unknown_issue = 2131493341;
        public static final int common_google_play_services_unsupported_text = 2131493342;
        public static final int common_google_play_services_update_button = 2131493343;
        public static final int common_google_play_services_update_text = 2131493344;
        public static final int common_google_play_services_update_title = 2131493345;
        public static final int common_google_play_services_updating_text = 2131493346;
        public static final int common_google_play_services_wear_update_text = 2131493347;
        public static final int common_open_on_phone = 2131493348;
        public static final int common_signin_button_text = 2131493349;
        public static final int common_signin_button_text_long = 2131493350;
        public static final int meitu_webview_choose_file = 2131493699;
        public static final int meitu_webview_download_failed = 2131493700;
        public static final int meitu_webview_pic_save_at = 2131493701;
        public static final int meitu_webview_pic_save_pop = 2131493702;
        public static final int meitu_webview_saving = 2131493703;
        public static final int meitu_webview_start_download = 2131493704;
        public static final int status_bar_notification_info_overflow = 2131494135;
        public static final int teemo_ab_aes_key = 2131494145;
        public static final int teemo_app_key = 2131494146;
        public static final int teemo_app_password = 2131494147;
        public static final int teemo_rsa_key = 2131494148;

        private string() {
        }
    }

    public static final class raw {
        public static final int keep = 2131427340;
        public static final int lang_639_1 = 2131427341;

        private raw() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131296660;
        public static final int notification_action_tombstone = 2131296661;
        public static final int notification_media_action = 2131296662;
        public static final int notification_media_cancel_action = 2131296663;
        public static final int notification_template_big_media = 2131296664;
        public static final int notification_template_big_media_custom = 2131296665;
        public static final int notification_template_big_media_narrow = 2131296666;
        public static final int notification_template_big_media_narrow_custom = 2131296667;
        public static final int notification_template_custom_big = 2131296668;
        public static final int notification_template_icon_group = 2131296669;
        public static final int notification_template_lines_media = 2131296670;
        public static final int notification_template_media = 2131296671;
        public static final int notification_template_media_custom = 2131296672;
        public static final int notification_template_part_chronometer = 2131296673;
        public static final int notification_template_part_time = 2131296674;

        private layout() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131230722;
        public static final int google_play_services_version = 2131230724;
        public static final int status_bar_notification_info_maxnum = 2131230726;
        public static final int teemo_ab_aes_version = 2131230727;
        public static final int teemo_et_version = 2131230728;

        private integer() {
        }
    }

    public static final class id {
        public static final int action0 = 2131165271;
        public static final int action_container = 2131165279;
        public static final int action_divider = 2131165281;
        public static final int action_image = 2131165282;
        public static final int action_text = 2131165288;
        public static final int actions = 2131165289;
        public static final int adjust_height = 2131165299;
        public static final int adjust_width = 2131165300;
        public static final int async = 2131165406;
        public static final int auto = 2131165407;
        public static final int blocking = 2131165476;
        public static final int cancel_action = 2131165607;
        public static final int chronometer = 2131165630;
        public static final int dark = 2131165698;
        public static final int end_padder = 2131165737;
        public static final int forever = 2131165787;
        public static final int icon = 2131165873;
        public static final int icon_group = 2131165874;
        public static final int icon_only = 2131165875;
        public static final int info = 2131165929;
        public static final int italic = 2131165956;
        public static final int light = 2131166040;
        public static final int line1 = 2131166042;
        public static final int line3 = 2131166044;
        public static final int media_actions = 2131166187;
        public static final int none = 2131166290;
        public static final int normal = 2131166291;
        public static final int notification_background = 2131166292;
        public static final int notification_main_column = 2131166293;
        public static final int notification_main_column_container = 2131166294;
        public static final int right_icon = 2131166423;
        public static final int right_side = 2131166424;
        public static final int standard = 2131166729;
        public static final int status_bar_latest_event_content = 2131166740;
        public static final int tag_transition_group = 2131166782;
        public static final int text = 2131166788;
        public static final int text2 = 2131166789;
        public static final int time = 2131166832;
        public static final int title = 2131166836;
        public static final int wide = 2131167335;

        private id() {
        }
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131100181;
        public static final int common_google_signin_btn_icon_dark = 2131100182;
        public static final int common_google_signin_btn_icon_dark_focused = 2131100183;
        public static final int common_google_signin_btn_icon_dark_normal = 2131100184;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131100185;
        public static final int common_google_signin_btn_icon_disabled = 2131100186;
        public static final int common_google_signin_btn_icon_light = 2131100187;
        public static final int common_google_signin_btn_icon_light_focused = 2131100188;
        public static final int common_google_signin_btn_icon_light_normal = 2131100189;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131100190;
        public static final int common_google_signin_btn_text_dark = 2131100191;
        public static final int common_google_signin_btn_text_dark_focused = 2131100192;
        public static final int common_google_signin_btn_text_dark_normal = 2131100193;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131100194;
        public static final int common_google_signin_btn_text_disabled = 2131100195;
        public static final int common_google_signin_btn_text_light = 2131100196;
        public static final int common_google_signin_btn_text_light_focused = 2131100197;
        public static final int common_google_signin_btn_text_light_normal = 2131100198;
        public static final int common_google_signin_btn_text_light_normal_background = 2131100199;
        public static final int googleg_disabled_color_18 = 2131100277;
        public static final int googleg_standard_color_18 = 2131100278;
        public static final int notification_action_background = 2131100612;
        public static final int notification_bg = 2131100613;
        public static final int notification_bg_low = 2131100614;
        public static final int notification_bg_low_normal = 2131100615;
        public static final int notification_bg_low_pressed = 2131100616;
        public static final int notification_bg_normal = 2131100617;
        public static final int notification_bg_normal_pressed = 2131100618;
        public static final int notification_icon_background = 2131100619;
        public static final int notification_template_icon_bg = 2131100620;
        public static final int notification_template_icon_low_bg = 2131100621;
        public static final int notification_tile_bg = 2131100622;
        public static final int notify_panel_notification_icon_bg = 2131100623;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131034297;
        public static final int compat_button_inset_vertical_material = 2131034298;
        public static final int compat_button_padding_horizontal_material = 2131034299;
        public static final int compat_button_padding_vertical_material = 2131034300;
        public static final int compat_control_corner_material = 2131034301;
        public static final int notification_action_icon_size = 2131034425;
        public static final int notification_action_text_size = 2131034426;
        public static final int notification_big_circle_margin = 2131034427;
        public static final int notification_content_margin_start = 2131034428;
        public static final int notification_large_icon_height = 2131034429;
        public static final int notification_large_icon_width = 2131034430;
        public static final int notification_main_column_padding_top = 2131034431;
        public static final int notification_media_narrow_margin = 2131034432;
        public static final int notification_right_icon_size = 2131034433;
        public static final int notification_right_side_padding_top = 2131034434;
        public static final int notification_small_icon_background_padding = 2131034435;
        public static final int notification_small_icon_size_as_large = 2131034436;
        public static final int notification_subtext_size = 2131034437;
        public static final int notification_top_pad = 2131034438;
        public static final int notification_top_pad_large_text = 2131034439;

        private dimen() {
        }
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2130968988;
        public static final int common_google_signin_btn_text_dark_default = 2130968989;
        public static final int common_google_signin_btn_text_dark_disabled = 2130968990;
        public static final int common_google_signin_btn_text_dark_focused = 2130968991;
        public static final int common_google_signin_btn_text_dark_pressed = 2130968992;
        public static final int common_google_signin_btn_text_light = 2130968993;
        public static final int common_google_signin_btn_text_light_default = 2130968994;
        public static final int common_google_signin_btn_text_light_disabled = 2130968995;
        public static final int common_google_signin_btn_text_light_focused = 2130968996;
        public static final int common_google_signin_btn_text_light_pressed = 2130968997;
        public static final int common_google_signin_btn_tint = 2130968998;
        public static final int notification_action_color_filter = 2130969166;
        public static final int notification_icon_bg_color = 2130969167;
        public static final int notification_material_background_media_default_color = 2130969168;
        public static final int primary_text_default_material_dark = 2130969179;
        public static final int ripple_material_light = 2130969185;
        public static final int secondary_text_default_material_dark = 2130969186;
        public static final int secondary_text_default_material_light = 2130969187;

        private color() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130903040;

        private bool() {
        }
    }

    public static final class attr {
        public static final int buttonSize = 2130837623;
        public static final int circleCrop = 2130837642;
        public static final int colorScheme = 2130837660;
        public static final int font = 2130837749;
        public static final int fontProviderAuthority = 2130837751;
        public static final int fontProviderCerts = 2130837752;
        public static final int fontProviderFetchStrategy = 2130837753;
        public static final int fontProviderFetchTimeout = 2130837754;
        public static final int fontProviderPackage = 2130837755;
        public static final int fontProviderQuery = 2130837756;
        public static final int fontStyle = 2130837757;
        public static final int fontWeight = 2130837759;
        public static final int imageAspectRatio = 2130837781;
        public static final int imageAspectRatioAdjust = 2130837782;
        public static final int scopeUris = 2130837996;

        private attr() {
        }
    }
}
