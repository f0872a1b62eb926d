/*
 * Holds layout resource ids as static int fields, split the same way as the drawable ids: a
 * literal at the declaration makes a constant that javac inlines into callers. A blank field is
 * filled by the static block and read from the class at run time, triggering that block on first
 * use.
 */
package app.resources;

/**
 * Layout resource ids.
 */
public final class Layouts {

    /**
     * Blank finals such as this cannot be switch case labels; this one receives 2131558425 in the
     * static block.
     */
    public static final int abc_search_view;
    public static final int abc_expanded_menu_layout;
    public static final int abc_action_menu_item_layout;
    public static final int abc_action_bar_title_item;
    public static final int abc_list_menu_item_layout;
    public static final int abc_list_menu_item_checkbox;
    public static final int abc_list_menu_item_radio;
    public static final int abc_action_mode_close_item_material;
    public static final int abc_activity_chooser_view_list_item;
    public static final int abc_action_menu_layout;
    public static final int abc_list_menu_item_icon;
    public static final int abc_activity_chooser_view;
    public static final int abc_popup_menu_item_layout;
    public static final int abc_popup_menu_header_item_layout;
    public static final int abc_dialog_title_material;
    /**
     * Inline constant 2131558420, sitting numerically between abc_popup_menu_item_layout at
     * 2131558419 and abc_screen_simple at 2131558421, both of which are blank finals.
     */
    public static final int abc_screen_content_include = 2131558420;
    public static final int abc_screen_simple_overlay_action_mode;
    public static final int abc_screen_simple;
    public static final int abc_screen_toolbar;
    public static final int abc_search_dropdown_item_icons_2line;
    public static final int abc_tooltip;
    /**
     * The alert dialog ids are inlined; the button bar is 2131558408, the dialog 2131558409 and
     * the title 2131558410, so the declared order differs from the numeric one.
     */
    public static final int abc_alert_dialog_button_bar_material = 2131558408;
    public static final int abc_alert_dialog_title_material = 2131558410;
    public static final int abc_alert_dialog_material = 2131558409;
    public static final int abc_cascading_menu_item_layout;
    /**
     * The select dialog item variants use consecutive inline values, 2131558660 to 2131558662.
     */
    public static final int select_dialog_item_material = 2131558660;
    public static final int abc_action_bar_up_container = 2131558401;
    public static final int abc_action_mode_bar = 2131558404;
    public static final int abc_select_dialog_material = 2131558426;
    public static final int select_dialog_multichoice_material = 2131558661;
    public static final int select_dialog_singlechoice_material = 2131558662;
    public static final int custom_dialog = 2131558446;
    public static final int notification_action = 2131558640;
    public static final int notification_action_tombstone = 2131558641;
    public static final int notification_template_custom_big = 2131558649;
    public static final int notification_template_icon_group = 2131558650;
    public static final int notification_template_part_chronometer = 2131558654;
    public static final int notification_template_part_time = 2131558655;
    public static final int support_simple_spinner_dropdown_item;

    // Assigned at class initialization, so these are not compile-time constants.
    static {
        // Each of the blank layout fields declared above is assigned exactly once here; omitting
        // or repeating one is a compile error.
        abc_search_view = 2131558425;
        abc_expanded_menu_layout = 2131558413;
        abc_action_menu_item_layout = 2131558402;
        abc_action_bar_title_item = 2131558400;
        abc_list_menu_item_layout = 2131558416;
        abc_list_menu_item_checkbox = 2131558414;
        abc_list_menu_item_radio = 2131558417;
        abc_action_mode_close_item_material = 2131558405;
        abc_activity_chooser_view_list_item = 2131558407;
        abc_action_menu_layout = 2131558403;
        abc_list_menu_item_icon = 2131558415;
        abc_activity_chooser_view = 2131558406;
        abc_popup_menu_item_layout = 2131558419;
        abc_popup_menu_header_item_layout = 2131558418;
        abc_dialog_title_material = 2131558412;
        abc_screen_simple_overlay_action_mode = 2131558422;
        abc_screen_simple = 2131558421;
        abc_screen_toolbar = 2131558423;
        abc_search_dropdown_item_icons_2line = 2131558424;
        abc_tooltip = 2131558427;
        abc_cascading_menu_item_layout = 2131558411;
        // The highest layout id in this class, 2131558664, and the last blank final assigned.
        support_simple_spinner_dropdown_item = 2131558664;
    }
}
