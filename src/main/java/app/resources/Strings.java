/*
 * Holds string resource ids as static int fields. Literal-initialized fields are compile-time
 * constants copied into callers, while blank ones are filled by the static block and read at run
 * time.
 */
package app.resources;

/**
 * String resource ids.
 */
public final class Strings {
    /**
     * The abc string ids run consecutively from 2131886080 to 2131886106, mixing inline and
     * blank-final fields along the way.
     */
    public static final int abc_action_bar_home_description = 2131886080;
    /**
     * Blank final 2131886081, set in the static block between two inline neighbours at 2131886080
     * and 2131886082.
     */
    public static final int abc_action_bar_up_description;
    public static final int abc_action_menu_overflow_description = 2131886082;
    public static final int abc_action_mode_done = 2131886083;
    public static final int abc_activity_chooser_view_see_all;
    public static final int abc_activitychooserview_choose_application;
    public static final int abc_capital_off;
    public static final int abc_capital_on;
    public static final int abc_menu_alt_shortcut_label;
    public static final int abc_menu_ctrl_shortcut_label;
    public static final int abc_menu_delete_shortcut_label;
    public static final int abc_menu_enter_shortcut_label;
    public static final int abc_menu_function_shortcut_label;
    public static final int abc_menu_meta_shortcut_label;
    public static final int abc_menu_shift_shortcut_label;
    public static final int abc_menu_space_shortcut_label;
    public static final int abc_menu_sym_shortcut_label;
    public static final int abc_prepend_shortcut_label;
    public static final int abc_search_hint = 2131886098;
    public static final int abc_searchview_description_clear = 2131886099;
    public static final int abc_searchview_description_query = 2131886100;
    public static final int abc_searchview_description_search;
    public static final int abc_searchview_description_submit = 2131886102;
    public static final int abc_searchview_description_voice = 2131886103;
    public static final int abc_shareactionprovider_share_with = 2131886104;
    public static final int abc_shareactionprovider_share_with_application = 2131886105;
    public static final int abc_toolbar_collapse_description = 2131886106;
    /**
     * These two ids lie well above the abc range, at 2131887493 and 2131887556.
     */
    public static final int search_menu_title = 2131887493;
    public static final int status_bar_notification_info_overflow = 2131887556;

    // Assigned at class initialization, so these are not compile-time constants.
    static {
        // Fills the blank string fields once, on first initialization; the shortcut labels take
        // the unbroken run 2131886088 to 2131886097.
        abc_action_bar_up_description = 2131886081;
        abc_activity_chooser_view_see_all = 2131886084;
        abc_activitychooserview_choose_application = 2131886085;
        abc_capital_off = 2131886086;
        abc_capital_on = 2131886087;
        abc_menu_alt_shortcut_label = 2131886088;
        abc_menu_ctrl_shortcut_label = 2131886089;
        abc_menu_delete_shortcut_label = 2131886090;
        abc_menu_enter_shortcut_label = 2131886091;
        abc_menu_function_shortcut_label = 2131886092;
        abc_menu_meta_shortcut_label = 2131886093;
        abc_menu_shift_shortcut_label = 2131886094;
        abc_menu_space_shortcut_label = 2131886095;
        abc_menu_sym_shortcut_label = 2131886096;
        abc_prepend_shortcut_label = 2131886097;
        abc_searchview_description_search = 2131886101;
    }
}
