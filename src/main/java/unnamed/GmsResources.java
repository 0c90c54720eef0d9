/*
 * Gives fixed int identifiers names, grouped as drawable names and string names; nothing here
 * reads resources, and both nested classes are static, so callers reach them without an instance.
 * Each value is a static final int set from a literal, so Java inlines it as a compile-time
 * constant into every class that reads it. After a value changes, every class that uses it must be
 * recompiled, or it keeps the old number; the same property also lets these constants serve as
 * switch case labels.
 */
package unnamed;

public final class GmsResources {

    /**
     * Drawable identifiers listed alphabetically by name; the numbers rise with the list but jump
     * before the googleg entries, so a value cannot be derived from a neighbour's position.
     */
    public static final class DrawableIds {

        public static final int common_full_open_on_phone = 2131165283;

        public static final int common_google_signin_btn_icon_dark = 2131165284;

        public static final int common_google_signin_btn_icon_dark_focused = 2131165285;

        public static final int common_google_signin_btn_icon_dark_normal = 2131165286;

        public static final int common_google_signin_btn_icon_dark_normal_background = 2131165287;

        public static final int common_google_signin_btn_icon_disabled = 2131165288;

        public static final int common_google_signin_btn_icon_light = 2131165289;

        public static final int common_google_signin_btn_icon_light_focused = 2131165290;

        public static final int common_google_signin_btn_icon_light_normal = 2131165291;

        public static final int common_google_signin_btn_icon_light_normal_background = 2131165292;

        public static final int common_google_signin_btn_text_dark = 2131165293;

        public static final int common_google_signin_btn_text_dark_focused = 2131165294;

        public static final int common_google_signin_btn_text_dark_normal = 2131165295;

        public static final int common_google_signin_btn_text_dark_normal_background = 2131165296;

        public static final int common_google_signin_btn_text_disabled = 2131165297;

        public static final int common_google_signin_btn_text_light = 2131165298;

        public static final int common_google_signin_btn_text_light_focused = 2131165299;

        public static final int common_google_signin_btn_text_light_normal = 2131165300;

        public static final int common_google_signin_btn_text_light_normal_background = 2131165301;

        public static final int googleg_disabled_color_18 = 2131165310;

        public static final int googleg_standard_color_18 = 2131165311;
    }

    /**
     * String identifiers, one per name, increasing by one in listed order; each must still be read
     * from its own constant rather than computed from another.
     */
    public static final class StringIds {

        public static final int common_google_play_services_enable_button = 2131689526;

        public static final int common_google_play_services_enable_text = 2131689527;

        public static final int common_google_play_services_enable_title = 2131689528;

        public static final int common_google_play_services_install_button = 2131689529;

        public static final int common_google_play_services_install_text = 2131689530;

        public static final int common_google_play_services_install_title = 2131689531;

        public static final int common_google_play_services_notification_ticker = 2131689532;

        public static final int common_google_play_services_unknown_issue = 2131689533;

        public static final int common_google_play_services_unsupported_text = 2131689534;

        public static final int common_google_play_services_update_button = 2131689535;

        public static final int common_google_play_services_update_text = 2131689536;

        public static final int common_google_play_services_update_title = 2131689537;

        public static final int common_google_play_services_updating_text = 2131689538;

        public static final int common_google_play_services_wear_update_text = 2131689539;

        public static final int common_open_on_phone = 2131689540;

        public static final int common_signin_button_text = 2131689541;

        public static final int common_signin_button_text_long = 2131689542;
    }
}
