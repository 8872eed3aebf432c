/*
 * Holds integer identifiers in three nested holder classes: one for layouts, one for views and one
 * for strings. Callers can refer to each by field name instead of a raw number. No class here has
 * methods or instance state, and every field is a public static final int. Most fields are
 * compile-time constants, which javac copies into any class that reads them, so a changed value
 * only reaches those callers once they are recompiled. A few fields are left blank and set in
 * their nested class's static initializer, so readers fetch those values at run time, when that
 * nested class is first initialized.
 */
package app.ui;

/**
 * Final, so it cannot be subclassed; its holders are reached statically, as in
 * ResourceIds.LayoutIds.stars.
 */
public final class ResourceIds {
    /**
     * Layout identifiers, declared in ascending numeric order but with gaps. For example,
     * abc_select_dialog_material is 2131361817 while dp_example is 2131361849, so no id should be
     * computed from its neighbour's value.
     */
    public static final class LayoutIds {
        /**
         * The ids from here through abc_select_dialog_material are consecutive: 26 entries from
         * 2131361792 to 2131361817, since 2131361792 + 25 = 2131361817.
         */
        public static final int abc_action_bar_title_item = 2131361792;
        public static final int abc_action_bar_up_container = 2131361793;
        public static final int abc_action_menu_item_layout = 2131361794;
        public static final int abc_action_menu_layout = 2131361795;
        public static final int abc_action_mode_bar = 2131361796;
        public static final int abc_action_mode_close_item_material = 2131361797;
        public static final int abc_activity_chooser_view = 2131361798;
        public static final int abc_activity_chooser_view_list_item = 2131361799;
        public static final int abc_alert_dialog_button_bar_material = 2131361800;
        public static final int abc_alert_dialog_material = 2131361801;
        public static final int abc_alert_dialog_title_material = 2131361802;
        public static final int abc_dialog_title_material = 2131361803;
        public static final int abc_expanded_menu_layout = 2131361804;
        public static final int abc_list_menu_item_checkbox = 2131361805;
        public static final int abc_list_menu_item_icon = 2131361806;
        public static final int abc_list_menu_item_layout = 2131361807;
        public static final int abc_list_menu_item_radio = 2131361808;
        public static final int abc_popup_menu_header_item_layout = 2131361809;
        public static final int abc_popup_menu_item_layout = 2131361810;
        public static final int abc_screen_content_include = 2131361811;
        public static final int abc_screen_simple = 2131361812;
        public static final int abc_screen_simple_overlay_action_mode = 2131361813;
        public static final int abc_screen_toolbar = 2131361814;
        public static final int abc_search_dropdown_item_icons_2line = 2131361815;
        public static final int abc_search_view = 2131361816;
        public static final int abc_select_dialog_material = 2131361817;
        /**
         * Declared without an initializer, so it is not a constant expression. Readers fetch it at
         * run time, it cannot be a switch case label, and the compiler requires the static block
         * below to assign it exactly once.
         */
        public static final int dialog_rate_data;
        public static final int dp_example = 2131361849;
        /**
         * These notification ids are consecutive: 15 entries from 2131361882 to 2131361896.
         */
        public static final int notification_action = 2131361882;
        public static final int notification_action_tombstone = 2131361883;
        public static final int notification_media_action = 2131361884;
        public static final int notification_media_cancel_action = 2131361885;
        public static final int notification_template_big_media = 2131361886;
        public static final int notification_template_big_media_custom = 2131361887;
        public static final int notification_template_big_media_narrow = 2131361888;
        public static final int notification_template_big_media_narrow_custom = 2131361889;
        public static final int notification_template_custom_big = 2131361890;
        public static final int notification_template_icon_group = 2131361891;
        public static final int notification_template_lines_media = 2131361892;
        public static final int notification_template_media = 2131361893;
        public static final int notification_template_media_custom = 2131361894;
        public static final int notification_template_part_chronometer = 2131361895;
        public static final int notification_template_part_time = 2131361896;
        /**
         * From here to the end of the class the ids run consecutively again, 8 entries from
         * 2131361897 to 2131361904.
         */
        public static final int sdp_example = 2131361897;
        public static final int select_dialog_item_material = 2131361898;
        public static final int select_dialog_multichoice_material = 2131361899;
        public static final int select_dialog_singlechoice_material = 2131361900;
        public static final int sp_example = 2131361901;
        public static final int ssp_example = 2131361902;
        public static final int stars = 2131361903;
        public static final int support_simple_spinner_dropdown_item = 2131361904;

        static {
            // The value 2131361848 sits just below dp_example's 2131361849, so the ascending order
            // of the declarations still holds.
            dialog_rate_data = 2131361848;
        }
    }

    /**
     * View identifiers in ascending order with many gaps; for example, action_context_bar is
     * 2131230735 and the next field, action_divider, is 2131230737. Six fields are blank finals
     * that the static block at the end of the class fills in.
     */
    public static final class ViewIds {
        public static final int action0 = 2131230726;
        public static final int action_bar = 2131230727;
        public static final int action_bar_activity_content = 2131230728;
        public static final int action_bar_container = 2131230729;
        public static final int action_bar_root = 2131230730;
        public static final int action_bar_spinner = 2131230731;
        public static final int action_bar_subtitle = 2131230732;
        public static final int action_bar_title = 2131230733;
        public static final int action_container = 2131230734;
        public static final int action_context_bar = 2131230735;
        public static final int action_divider = 2131230737;
        public static final int action_image = 2131230739;
        public static final int action_menu_divider = 2131230740;
        public static final int action_menu_presenter = 2131230741;
        public static final int action_mode_bar = 2131230742;
        public static final int action_mode_bar_stub = 2131230743;
        public static final int action_mode_close_button = 2131230744;
        public static final int action_text = 2131230748;
        public static final int actions = 2131230752;
        public static final int activity_chooser_view_content = 2131230753;
        public static final int add = 2131230757;
        public static final int alertTitle = 2131230767;
        public static final int async = 2131230770;
        public static final int blocking = 2131230775;
        /**
         * This field and btn_ok are blank finals set in the static block below. Because they are
         * not constant expressions, a switch over clicked view ids cannot use them as case labels;
         * code has to compare them with if/else instead.
         */
        public static final int btn_not_now;
        public static final int btn_ok;
        public static final int buttonPanel = 2131230791;
        public static final int cancel_action = 2131230792;
        public static final int checkbox = 2131230797;
        public static final int chronometer = 2131230798;
        public static final int contentPanel = 2131230817;
        public static final int custom = 2131230823;
        public static final int customPanel = 2131230824;
        public static final int decor_content_parent = 2131230832;
        public static final int default_activity_button = 2131230833;
        public static final int edit_query = 2131230841;
        public static final int end_padder = 2131230843;
        public static final int expand_activities_button = 2131230848;
        public static final int expanded_menu = 2131230849;
        public static final int forever = 2131230857;
        public static final int give_us_a_review_landmine_button = 2131230861;
        public static final int give_us_a_review_landmine_main_layout = 2131230862;
        public static final int give_us_a_review_landmine_text_1 = 2131230863;
        public static final int give_us_a_review_landmine_text_2 = 2131230864;
        public static final int home = 2131230870;
        public static final int icon = 2131230872;
        public static final int icon_group = 2131230873;
        public static final int image = 2131230876;
        /**
         * Given 2131230904 in the static block, one below info's 2131230905, so the ascending run
         * between image and info stays intact.
         */
        public static final int img_icon_app;
        public static final int info = 2131230905;
        public static final int italic = 2131230907;
        public static final int line1 = 2131230962;
        public static final int line3 = 2131230963;
        public static final int listMode = 2131230965;
        public static final int list_item = 2131230966;
        public static final int media_actions = 2131231004;
        public static final int message = 2131231009;
        public static final int multiply = 2131231012;
        public static final int none = 2131231016;
        public static final int normal = 2131231017;
        public static final int notification_background = 2131231019;
        public static final int notification_main_column = 2131231020;
        public static final int notification_main_column_container = 2131231021;
        public static final int parentPanel = 2131231025;
        public static final int progress_circular = 2131231031;
        public static final int progress_horizontal = 2131231032;
        public static final int radio = 2131231033;
        /**
         * Set to 2131231034 in the static block, directly after radio's 2131231033 and before
         * right_icon's 2131231045.
         */
        public static final int ratingBar;
        public static final int right_icon = 2131231045;
        public static final int right_side = 2131231046;
        public static final int screen = 2131231066;
        public static final int scrollIndicatorDown = 2131231068;
        public static final int scrollIndicatorUp = 2131231069;
        public static final int scrollView = 2131231070;
        public static final int search_badge = 2131231073;
        public static final int search_bar = 2131231074;
        public static final int search_button = 2131231075;
        public static final int search_close_btn = 2131231076;
        public static final int search_edit_frame = 2131231077;
        public static final int search_go_btn = 2131231078;
        public static final int search_mag_icon = 2131231079;
        public static final int search_plate = 2131231080;
        public static final int search_src_text = 2131231081;
        public static final int search_voice_btn = 2131231082;
        public static final int select_dialog_listview = 2131231084;
        public static final int shortcut = 2131231085;
        public static final int spacer = 2131231097;
        public static final int split_action_bar = 2131231098;
        public static final int src_atop = 2131231100;
        public static final int src_in = 2131231101;
        public static final int src_over = 2131231102;
        public static final int status_bar_latest_event_content = 2131231105;
        public static final int submenuarrow = 2131231106;
        public static final int submit_area = 2131231107;
        public static final int tabMode = 2131231109;
        public static final int text = 2131231113;
        public static final int text2 = 2131231114;
        public static final int textSpacerNoButtons = 2131231115;
        public static final int textSpacerNoTitle = 2131231116;
        public static final int text_content = 2131231120;
        public static final int time = 2131231124;
        public static final int title = 2131231125;
        public static final int titleDividerNoCustom = 2131231126;
        public static final int title_template = 2131231127;
        public static final int topPanel = 2131231130;
        /**
         * This field and txt_title get the consecutive values 2131231177 and 2131231178 in the
         * static block, just below uniform's 2131231179.
         */
        public static final int txt_name_app;
        public static final int txt_title;
        public static final int uniform = 2131231179;
        public static final int up = 2131231181;
        public static final int wrap_content = 2131231191;

        static {
            ratingBar = 2131231034;
            btn_ok = 2131230785;
            btn_not_now = 2131230784;
            img_icon_app = 2131230904;
            txt_name_app = 2131231177;
            txt_title = 2131231178;
        }
    }

    /**
     * String identifiers in ascending order; app_name is the only blank final among them.
     */
    public static final class StringIds {
        /**
         * The ids from here through abc_toolbar_collapse_description are consecutive: 29 entries
         * from 2131623936 to 2131623964.
         */
        public static final int abc_action_bar_home_description = 2131623936;
        public static final int abc_action_bar_up_description = 2131623937;
        public static final int abc_action_menu_overflow_description = 2131623938;
        public static final int abc_action_mode_done = 2131623939;
        public static final int abc_activity_chooser_view_see_all = 2131623940;
        public static final int abc_activitychooserview_choose_application = 2131623941;
        public static final int abc_capital_off = 2131623942;
        public static final int abc_capital_on = 2131623943;
        public static final int abc_font_family_body_1_material = 2131623944;
        public static final int abc_font_family_body_2_material = 2131623945;
        public static final int abc_font_family_button_material = 2131623946;
        public static final int abc_font_family_caption_material = 2131623947;
        public static final int abc_font_family_display_1_material = 2131623948;
        public static final int abc_font_family_display_2_material = 2131623949;
        public static final int abc_font_family_display_3_material = 2131623950;
        public static final int abc_font_family_display_4_material = 2131623951;
        public static final int abc_font_family_headline_material = 2131623952;
        public static final int abc_font_family_menu_material = 2131623953;
        public static final int abc_font_family_subhead_material = 2131623954;
        public static final int abc_font_family_title_material = 2131623955;
        public static final int abc_search_hint = 2131623956;
        public static final int abc_searchview_description_clear = 2131623957;
        public static final int abc_searchview_description_query = 2131623958;
        public static final int abc_searchview_description_search = 2131623959;
        public static final int abc_searchview_description_submit = 2131623960;
        public static final int abc_searchview_description_voice = 2131623961;
        public static final int abc_shareactionprovider_share_with = 2131623962;
        public static final int abc_shareactionprovider_share_with_application = 2131623963;
        public static final int abc_toolbar_collapse_description = 2131623964;
        /**
         * Assigned 2131623968 in the static block, a gap of four above
         * abc_toolbar_collapse_description's 2131623964. Readers get the value at run time, so
         * changing it means recompiling only this class, not the classes that read it.
         */
        public static final int app_name;
        /**
         * After app_name the ids are not consecutive; they jump, for example, from 2131624023 to
         * 2131624141.
         */
        public static final int content_title = 2131624023;
        public static final int search_menu_title = 2131624141;
        public static final int status_bar_notification_info_overflow = 2131624145;
        public static final int title_dialog = 2131624177;

        static {
            app_name = 2131623968;
        }
    }
}
