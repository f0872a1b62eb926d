/*
 * Holds drawable resource ids as static int fields that callers read directly, with no methods.
 * Fields given a literal where they are declared are constant expressions, so javac copies their
 * values into each caller's bytecode. Blank fields get their values in the static block at the
 * end, so callers read them from the class at run time, and the first such read runs that block. A
 * change to a blank-final value therefore reaches callers without recompiling them, while a change
 * to an inline literal reaches them only once they are recompiled.
 */
package app.resources;

/**
 * Drawable resource ids.
 */
public final class Drawables {
    /**
     * Blank final whose value, 2131230856, is set in the static block; that means it cannot serve
     * as a case label in a switch, which accepts only constant expressions.
     */
    public static final int abc_dialog_material_background;

    // Button
    public static final int abc_btn_borderless_material;
    /**
     * The button ids are all blank finals, and each must be assigned exactly once in the static
     * block or compilation fails.
     */
    public static final int abc_btn_colored_material;
    public static final int abc_btn_default_mtrl_shape;

    // CheckBox
    public static final int abc_btn_check_material;
    /**
     * The static block gives abc_btn_check_material 2131230840 and this animated variant
     * 2131230841, just below the two inline frame ids 2131230842 and 2131230843 that follow.
     */
    public static final int abc_btn_check_material_anim;
    /**
     * Inline literal, so a reference such as Drawables.abc_btn_check_to_on_mtrl_000 compiles to
     * the bare value 2131230842 and does not initialize this class; editing it here leaves callers
     * compiled earlier holding the old number.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230842;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230843;

    // RadioButton
    public static final int abc_btn_radio_material;
    /**
     * Radio ids follow the check ids numerically: 2131230846 and 2131230847 come from the static
     * block, then the inline frames 2131230848 and 2131230849.
     */
    public static final int abc_btn_radio_material_anim;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230848;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230849;

    // SwitchCompat
    public static final int abc_switch_thumb_material;
    /**
     * The thumb and track get 2131230902 and 2131230903 in the static block, far from the inline
     * switch frames 2131230850 and 2131230851, so grouping in this file does not follow numeric
     * order.
     */
    public static final int abc_switch_track_mtrl_alpha;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230850;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230851;

    /**
     * Declaration order is not numeric order here: this icon is 2131230869 while the next field is
     * 2131230862, so nothing can rely on neighbouring fields holding neighbouring ids.
     */
    public static final int abc_ic_search_api_material = 2131230869;
    public static final int abc_ic_go_search_api_material = 2131230862;
    /**
     * The only blank final in this run; its value 2131230861 lies between its inline neighbours,
     * yet it is read at run time while they are inlined.
     */
    public static final int abc_ic_commit_search_api_mtrl_alpha;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230859;
    public static final int abc_ic_voice_search_api_material = 2131230870;
    public static final int abc_ic_clear_material = 2131230860;
    public static final int abc_list_divider_material = 2131230873;

    /**
     * Every field from here through abc_ab_share_pack_mtrl_alpha is a blank final, so each of them
     * is read at run time rather than inlined.
     */
    public static final int abc_textfield_search_default_mtrl_alpha;
    public static final int abc_textfield_search_activated_mtrl_alpha;
    public static final int abc_textfield_search_material;
    public static final int abc_ic_menu_cut_mtrl_alpha;
    public static final int abc_ic_menu_selectall_mtrl_alpha;
    public static final int abc_ic_menu_paste_mtrl_am_alpha;
    public static final int abc_ic_menu_copy_mtrl_am_alpha;
    public static final int abc_ic_menu_share_mtrl_alpha;
    public static final int abc_ab_share_pack_mtrl_alpha;

    // Seekbar
    public static final int abc_seekbar_track_material;
    /**
     * The thumb is 2131230895, the tick mark 2131230896 and the track above 2131230897, the
     * reverse of their declared order.
     */
    public static final int abc_seekbar_thumb_material;
    public static final int abc_seekbar_tick_mark_material;

    /**
     * These scrubber ids are inline constants; the off state, 2131230890, is declared last though
     * it is the lowest of the five.
     */
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230891;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230892;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230893;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230894;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230890;

    public static final int abc_list_selector_background_transition_holo_dark = 2131230879;
    public static final int abc_list_selector_background_transition_holo_light = 2131230880;
    public static final int abc_list_selector_holo_dark = 2131230883;
    public static final int abc_list_selector_holo_light = 2131230884;

    public static final int abc_item_background_holo_dark = 2131230871;
    public static final int abc_item_background_holo_light = 2131230872;
    /**
     * Among the inline list ids, this divider alone is a blank final (2131230874), numerically
     * between abc_list_divider_material at 2131230873 and abc_list_focused_holo at 2131230875.
     */
    public static final int abc_list_divider_mtrl_alpha;
    public static final int abc_list_focused_holo = 2131230875;
    public static final int abc_list_pressed_holo_dark = 2131230877;
    public static final int abc_list_pressed_holo_light = 2131230878;
    public static final int abc_action_bar_item_background_material = 2131230838;
    public static final int abc_list_longpressed_holo = 2131230876;
    public static final int abc_list_selector_disabled_holo_dark = 2131230881;
    public static final int abc_list_selector_disabled_holo_light = 2131230882;

    public static final int abc_popup_background_mtrl_mult;

    public static final int abc_cab_background_top_mtrl_alpha;
    public static final int abc_cab_background_internal_bg;

    public static final int abc_control_background_material = 2131230855;
    /**
     * The three rating bar ids are set to the consecutive values 2131230887, 2131230888 and
     * 2131230889 in the static block.
     */
    public static final int abc_ratingbar_indicator_material;
    public static final int abc_ratingbar_material;
    public static final int abc_ratingbar_small_material;

    public static final int abc_tab_indicator_material;
    /**
     * The tab indicator and its alpha strip differ in kind: 2131230904 is set in the static block,
     * while 2131230905 is inlined into callers.
     */
    public static final int abc_tab_indicator_mtrl_alpha = 2131230905;

    public static final int abc_textfield_activated_mtrl_alpha;
    public static final int abc_textfield_default_mtrl_alpha;

    public static final int abc_cab_background_top_material;

    public static final int abc_spinner_mtrl_am_alpha;
    public static final int abc_spinner_textfield_background_material;
    public static final int abc_menu_hardkey_panel_mtrl_mult;

    /**
     * The notification ids sit in a higher band than the abc ids, from 2131231133
     * (notification_action_background, declared below) to 2131231149, and every one of them is an
     * inline constant.
     */
    public static final int notification_bg = 2131231134;
    public static final int notification_bg_low = 2131231135;
    public static final int notification_bg_low_normal = 2131231136;
    public static final int notification_bg_low_pressed = 2131231137;
    public static final int notification_bg_normal = 2131231138;
    public static final int notification_bg_normal_pressed = 2131231139;
    public static final int notification_icon_background = 2131231141;
    public static final int notification_template_icon_bg = 2131231144;
    public static final int notification_template_icon_low_bg = 2131231145;
    public static final int notification_tile_bg = 2131231146;
    public static final int notify_panel_notification_icon_bg = 2131231149;

    public static final int abc_text_cursor_material;
    public static final int abc_text_select_handle_right_mtrl;
    public static final int abc_text_select_handle_left_mtrl;
    public static final int abc_text_select_handle_middle_mtrl;
    public static final int abc_star_black_48dp;
    public static final int abc_star_half_black_48dp;
    public static final int tooltip_frame_dark = 2131231174;
    public static final int tooltip_frame_light = 2131231175;

    /**
     * The checkbox and radio ids run from 2131230926 to 2131230933; the unchecked drawable is
     * 2131230928 and the unchecked-to-checked animation 2131230929, so names and numbers are not
     * in the same order.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230926;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230927;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230929;
    public static final int btn_checkbox_unchecked_mtrl = 2131230928;
    public static final int btn_radio_off_mtrl = 2131230930;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230931;
    public static final int btn_radio_on_mtrl = 2131230932;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230933;

    public static final int abc_ic_ab_back_material;
    public static final int abc_edit_text_material;
    public static final int abc_ic_menu_overflow_material = 2131230865;
    public static final int abc_vector_test = 2131230915;
    public static final int notification_action_background = 2131231133;

    // Assigned at class initialization, so these are not compile-time constants.
    static {
        // Runs once, on first initialization, before any blank-final field can be read; these
        // assignments cannot move elsewhere because a blank static final may be assigned only in a
        // static initializer.
        abc_dialog_material_background = 2131230856;
        abc_btn_borderless_material = 2131230839;
        abc_btn_colored_material = 2131230844;
        abc_btn_default_mtrl_shape = 2131230845;
        abc_btn_check_material = 2131230840;
        abc_btn_check_material_anim = 2131230841;
        abc_btn_radio_material = 2131230846;
        abc_btn_radio_material_anim = 2131230847;
        abc_switch_thumb_material = 2131230902;
        abc_switch_track_mtrl_alpha = 2131230903;
        abc_ic_commit_search_api_mtrl_alpha = 2131230861;
        abc_textfield_search_default_mtrl_alpha = 2131230913;
        abc_textfield_search_activated_mtrl_alpha = 2131230912;
        abc_textfield_search_material = 2131230914;
        abc_ic_menu_cut_mtrl_alpha = 2131230864;
        abc_ic_menu_selectall_mtrl_alpha = 2131230867;
        abc_ic_menu_paste_mtrl_am_alpha = 2131230866;
        abc_ic_menu_copy_mtrl_am_alpha = 2131230863;
        abc_ic_menu_share_mtrl_alpha = 2131230868;
        abc_ab_share_pack_mtrl_alpha = 2131230837;
        abc_seekbar_track_material = 2131230897;
        abc_seekbar_thumb_material = 2131230895;
        abc_seekbar_tick_mark_material = 2131230896;
        abc_list_divider_mtrl_alpha = 2131230874;
        abc_popup_background_mtrl_mult = 2131230886;
        abc_cab_background_top_mtrl_alpha = 2131230854;
        abc_cab_background_internal_bg = 2131230852;
        abc_ratingbar_indicator_material = 2131230887;
        abc_ratingbar_material = 2131230888;
        abc_ratingbar_small_material = 2131230889;
        abc_tab_indicator_material = 2131230904;
        abc_textfield_activated_mtrl_alpha = 2131230910;
        abc_textfield_default_mtrl_alpha = 2131230911;
        abc_cab_background_top_material = 2131230853;
        abc_spinner_mtrl_am_alpha = 2131230898;
        abc_spinner_textfield_background_material = 2131230899;
        abc_menu_hardkey_panel_mtrl_mult = 2131230885;
        abc_text_cursor_material = 2131230906;
        abc_text_select_handle_right_mtrl = 2131230909;
        abc_text_select_handle_left_mtrl = 2131230907;
        abc_text_select_handle_middle_mtrl = 2131230908;
        abc_star_black_48dp = 2131230900;
        abc_star_half_black_48dp = 2131230901;
        // The last blank finals assigned; a new blank field declared above without its own line in
        // this block would not compile.
        abc_ic_ab_back_material = 2131230858;
        abc_edit_text_material = 2131230857;
    }
}
