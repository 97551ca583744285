package com.weldevio.android.chargy;

/**
 * Each value packs three fields as 0xPPTTEEEE: package 0x7f, type 0x03 for layouts, and a 16-bit
 * entry index. For capture, 0x7f03001b gives entry 0x1b, so it is the 28th layout. These are
 * compile-time constants, so Java copies each number into every class that reads it. A changed
 * value reaches a caller only when that caller is recompiled too. Being constant also lets them
 * serve as switch case labels.
 */
public final class R$layout {
    public static final int abc_action_bar_decor = 0x7f030000;
    public static final int abc_action_bar_decor_include = 0x7f030001;
    public static final int abc_action_bar_decor_overlay = 0x7f030002;
    public static final int abc_action_bar_home = 0x7f030003;
    public static final int abc_action_bar_tab = 0x7f030004;
    public static final int abc_action_bar_tabbar = 0x7f030005;
    public static final int abc_action_bar_title_item = 0x7f030006;
    public static final int abc_action_bar_view_list_nav_layout = 0x7f030007;
    public static final int abc_action_menu_item_layout = 0x7f030008;
    public static final int abc_action_menu_layout = 0x7f030009;
    public static final int abc_action_mode_bar = 0x7f03000a;
    public static final int abc_action_mode_close_item = 0x7f03000b;
    public static final int abc_activity_chooser_view = 0x7f03000c;
    public static final int abc_activity_chooser_view_include = 0x7f03000d;
    public static final int abc_activity_chooser_view_list_item = 0x7f03000e;
    public static final int abc_expanded_menu_layout = 0x7f03000f;
    public static final int abc_list_menu_item_checkbox = 0x7f030010;
    public static final int abc_list_menu_item_icon = 0x7f030011;
    public static final int abc_list_menu_item_layout = 0x7f030012;
    public static final int abc_list_menu_item_radio = 0x7f030013;
    public static final int abc_popup_menu_item_layout = 0x7f030014;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f030015;
    public static final int abc_search_view = 0x7f030016;
    public static final int abc_simple_decor = 0x7f030017;
    /**
     * Layout entries run 0x00 to 0x45 in name order with no gaps. Adding or renaming a layout that
     * sorts earlier moves every later ID up by one, so these numbers must not be kept from one
     * build to the next.
     */
    public static final int activity_main = 0x7f030018;
    public static final int activity_main_carousel = 0x7f030019;
    public static final int activity_main_twopanes = 0x7f03001a;
    public static final int capture = 0x7f03001b;
    public static final int com_facebook_friendpickerfragment = 0x7f03001c;
    public static final int com_facebook_login_activity_layout = 0x7f03001d;
    public static final int com_facebook_picker_activity_circle_row = 0x7f03001e;
    public static final int com_facebook_picker_checkbox = 0x7f03001f;
    public static final int com_facebook_picker_image = 0x7f030020;
    public static final int com_facebook_picker_list_row = 0x7f030021;
    public static final int com_facebook_picker_list_section_header = 0x7f030022;
    public static final int com_facebook_picker_search_box = 0x7f030023;
    public static final int com_facebook_picker_title_bar = 0x7f030024;
    public static final int com_facebook_picker_title_bar_stub = 0x7f030025;
    public static final int com_facebook_placepickerfragment = 0x7f030026;
    public static final int com_facebook_placepickerfragment_list_row = 0x7f030027;
    public static final int com_facebook_search_bar_layout = 0x7f030028;
    public static final int com_facebook_tooltip_bubble = 0x7f030029;
    public static final int com_facebook_usersettingsfragment = 0x7f03002a;
    public static final int contact_activity_main = 0x7f03002b;
    public static final int contact_list_fragment = 0x7f03002c;
    public static final int contact_list_item = 0x7f03002d;
    public static final int correct_code_layout = 0x7f03002e;
    public static final int custom_actionbar = 0x7f03002f;
    public static final int custom_actionbar_no_menu = 0x7f030030;
    public static final int fragment_anim = 0x7f030031;
    public static final int fragment_charge_code = 0x7f030032;
    public static final int fragment_charge_type = 0x7f030033;
    public static final int fragment_first_ad = 0x7f030034;
    public static final int fragment_keyboard = 0x7f030035;
    public static final int fragment_login = 0x7f030036;
    public static final int fragment_ok_charge = 0x7f030037;
    public static final int fragment_popup_ad = 0x7f030038;
    public static final int fragment_services = 0x7f030039;
    public static final int fullscreen_demo = 0x7f03003a;
    public static final int help = 0x7f03003b;
    public static final int list_item_title_navigation = 0x7f03003c;
    /**
     * Shares its name with R$menu.main, but the type byte keeps them apart: 0x7f03003d here
     * against 0x7f0f0002. Both are plain int, so nothing at compile time catches passing one for
     * the other.
     */
    public static final int main = 0x7f03003d;
    public static final int mf = 0x7f03003e;
    public static final int new_home = 0x7f03003f;
    public static final int notif_main = 0x7f030040;
    public static final int param_layout = 0x7f030041;
    public static final int param_service_layout = 0x7f030042;
    public static final int report_layout = 0x7f030043;
    public static final int splash = 0x7f030044;
    public static final int support_simple_spinner_dropdown_item = 0x7f030045;
  }
