package com.weldevio.android.chargy;

/**
 * Menus use type byte 0x0f; the four entries run 0x00 to 0x03 in name order.
 */
public final class R$menu {
    public static final int contact_list_menu = 0x7f0f0000;
    public static final int fragment_charge_ok_menu = 0x7f0f0001;
    public static final int main = 0x7f0f0002;
    public static final int menucamera = 0x7f0f0003;
  }
