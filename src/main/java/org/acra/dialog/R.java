package org.acra.dialog;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int font = 2130969109;
        public static final int fontProviderAuthority = 2130969111;
        public static final int fontProviderCerts = 2130969112;
        public static final int fontProviderFetchStrategy = 2130969113;
        public static final int fontProviderFetchTimeout = 2130969114;
        public static final int fontProviderPackage = 2130969115;
        public static final int fontProviderQuery = 2130969116;
        public static final int fontStyle = 2130969118;
        public static final int fontWeight = 2130969120;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099949;
        public static final int notification_icon_bg_color = 2131099950;
        public static final int ripple_material_light = 2131099967;
        public static final int secondary_text_default_material_light = 2131099970;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131166082;
        public static final int compat_button_inset_vertical_material = 2131166083;
        public static final int compat_button_padding_horizontal_material = 2131166084;
        public static final int compat_button_padding_vertical_material = 2131166085;
        public static final int compat_control_corner_material = 2131166086;
        public static final int notification_action_icon_size = 2131166471;
        public static final int notification_action_text_size = 2131166472;
        public static final int notification_big_circle_margin = 2131166473;
        public static final int notification_content_margin_start = 2131166474;
        public static final int notification_large_icon_height = 2131166475;
        public static final int notification_large_icon_width = 2131166476;
        public static final int notification_main_column_padding_top = 2131166477;
        public static final int notification_media_narrow_margin = 2131166478;
        public static final int notification_right_icon_size = 2131166479;
        public static final int notification_right_side_padding_top = 2131166480;
        public static final int notification_small_icon_background_padding = 2131166481;
        public static final int notification_small_icon_size_as_large = 2131166482;
        public static final int notification_subtext_size = 2131166483;
        public static final int notification_top_pad = 2131166484;
        public static final int notification_top_pad_large_text = 2131166485;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231327;
        public static final int notification_bg = 2131231328;
        public static final int notification_bg_low = 2131231329;
        public static final int notification_bg_low_normal = 2131231330;
        public static final int notification_bg_low_pressed = 2131231331;
        public static final int notification_bg_normal = 2131231332;
        public static final int notification_bg_normal_pressed = 2131231333;
        public static final int notification_icon_background = 2131231334;
        public static final int notification_template_icon_bg = 2131231335;
        public static final int notification_template_icon_low_bg = 2131231336;
        public static final int notification_tile_bg = 2131231337;
        public static final int notify_panel_notification_icon_bg = 2131231338;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 2131361852;
        public static final int action_divider = 2131361854;
        public static final int action_image = 2131361855;
        public static final int action_text = 2131361862;
        public static final int actions = 2131361863;
        public static final int async = 2131361904;
        public static final int blocking = 2131361921;
        public static final int chronometer = 2131361999;
        public static final int forever = 2131362201;
        public static final int icon = 2131362244;
        public static final int icon_group = 2131362249;
        public static final int info = 2131362263;
        public static final int italic = 2131362269;
        public static final int line1 = 2131362286;
        public static final int line3 = 2131362287;
        public static final int normal = 2131362465;
        public static final int notification_background = 2131362468;
        public static final int notification_main_column = 2131362469;
        public static final int notification_main_column_container = 2131362470;
        public static final int right_icon = 2131362549;
        public static final int right_side = 2131362551;
        public static final int tag_transition_group = 2131362698;
        public static final int text = 2131362706;
        public static final int text2 = 2131362707;
        public static final int time = 2131362760;
        public static final int title = 2131362765;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131427364;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131558585;
        public static final int notification_action_tombstone = 2131558586;
        public static final int notification_template_custom_big = 2131558593;
        public static final int notification_template_icon_group = 2131558594;
        public static final int notification_template_part_chronometer = 2131558598;
        public static final int notification_template_part_time = 2131558599;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131820893;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131886548;
        public static final int TextAppearance_Compat_Notification_Info = 2131886549;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131886551;
        public static final int TextAppearance_Compat_Notification_Time = 2131886554;
        public static final int TextAppearance_Compat_Notification_Title = 2131886556;
        public static final int Widget_Compat_NotificationActionContainer = 2131886808;
        public static final int Widget_Compat_NotificationActionText = 2131886809;

        private style() {
        }
    }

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
        public static final int FontFamily_fontProviderSystemFontFamily = 6;
        public static final int[] FontFamily = { 2130969111, 2130969112, 2130969113, 2130969114,
                2130969115, 2130969116, 2130969117};
        public static final int[] FontFamilyFont = { 16844082, 16844083,
                16844095, 16844143, 16844144, 2130969109, 2130969118,
                2130969119, 2130969120, 2130969787};

        private styleable() {
        }
    }
}
