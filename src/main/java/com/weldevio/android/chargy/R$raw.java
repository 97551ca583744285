package com.weldevio.android.chargy;

/**
 * Raw entries use type byte 0x06 and are numbered in plain text order of their names, not in
 * numeric order of the suffix. For example, c1 is 0x7f060002 but c2 is 0x7f06000d, because c10 to
 * c19 sort between them.
 */
public final class R$raw {
    public static final int beep = 0x7f060000;
    /**
     * The c series holds 20 IDs, 0x01 to 0x14, and the o series holds 74 IDs, 0x16 to 0x5f, with
     * gl at 0x15 between them. Computing an ID as c0 + n or o0 + n therefore picks the wrong entry
     * for most n. Reaching the nth one takes an explicit table of these constants in numeric
     * order.
     */
    public static final int c0 = 0x7f060001;
    public static final int c1 = 0x7f060002;
    public static final int c10 = 0x7f060003;
    public static final int c11 = 0x7f060004;
    public static final int c12 = 0x7f060005;
    public static final int c13 = 0x7f060006;
    public static final int c14 = 0x7f060007;
    public static final int c15 = 0x7f060008;
    public static final int c16 = 0x7f060009;
    public static final int c17 = 0x7f06000a;
    public static final int c18 = 0x7f06000b;
    public static final int c19 = 0x7f06000c;
    public static final int c2 = 0x7f06000d;
    public static final int c3 = 0x7f06000e;
    public static final int c4 = 0x7f06000f;
    public static final int c5 = 0x7f060010;
    public static final int c6 = 0x7f060011;
    public static final int c7 = 0x7f060012;
    public static final int c8 = 0x7f060013;
    public static final int c9 = 0x7f060014;
    public static final int gl = 0x7f060015;
    public static final int o0 = 0x7f060016;
    public static final int o1 = 0x7f060017;
    /**
     * o10 (0x7f060018) comes right after o1, while o9 is the last of its series at 0x7f06005f.
     */
    public static final int o10 = 0x7f060018;
    public static final int o11 = 0x7f060019;
    public static final int o12 = 0x7f06001a;
    public static final int o13 = 0x7f06001b;
    public static final int o14 = 0x7f06001c;
    public static final int o15 = 0x7f06001d;
    public static final int o16 = 0x7f06001e;
    public static final int o17 = 0x7f06001f;
    public static final int o18 = 0x7f060020;
    public static final int o19 = 0x7f060021;
    public static final int o2 = 0x7f060022;
    public static final int o20 = 0x7f060023;
    public static final int o21 = 0x7f060024;
    public static final int o22 = 0x7f060025;
    public static final int o23 = 0x7f060026;
    public static final int o24 = 0x7f060027;
    public static final int o25 = 0x7f060028;
    public static final int o26 = 0x7f060029;
    public static final int o27 = 0x7f06002a;
    public static final int o28 = 0x7f06002b;
    public static final int o29 = 0x7f06002c;
    public static final int o3 = 0x7f06002d;
    public static final int o30 = 0x7f06002e;
    public static final int o31 = 0x7f06002f;
    public static final int o32 = 0x7f060030;
    public static final int o33 = 0x7f060031;
    public static final int o34 = 0x7f060032;
    public static final int o35 = 0x7f060033;
    public static final int o36 = 0x7f060034;
    public static final int o37 = 0x7f060035;
    public static final int o38 = 0x7f060036;
    public static final int o39 = 0x7f060037;
    public static final int o4 = 0x7f060038;
    public static final int o40 = 0x7f060039;
    public static final int o41 = 0x7f06003a;
    public static final int o42 = 0x7f06003b;
    public static final int o43 = 0x7f06003c;
    public static final int o44 = 0x7f06003d;
    public static final int o45 = 0x7f06003e;
    public static final int o46 = 0x7f06003f;
    public static final int o47 = 0x7f060040;
    public static final int o48 = 0x7f060041;
    public static final int o49 = 0x7f060042;
    public static final int o5 = 0x7f060043;
    public static final int o50 = 0x7f060044;
    public static final int o51 = 0x7f060045;
    public static final int o52 = 0x7f060046;
    public static final int o53 = 0x7f060047;
    public static final int o54 = 0x7f060048;
    public static final int o55 = 0x7f060049;
    public static final int o56 = 0x7f06004a;
    public static final int o57 = 0x7f06004b;
    public static final int o58 = 0x7f06004c;
    public static final int o59 = 0x7f06004d;
    public static final int o6 = 0x7f06004e;
    public static final int o60 = 0x7f06004f;
    public static final int o61 = 0x7f060050;
    public static final int o62 = 0x7f060051;
    public static final int o63 = 0x7f060052;
    public static final int o64 = 0x7f060053;
    public static final int o65 = 0x7f060054;
    public static final int o66 = 0x7f060055;
    public static final int o67 = 0x7f060056;
    public static final int o68 = 0x7f060057;
    public static final int o69 = 0x7f060058;
    public static final int o7 = 0x7f060059;
    public static final int o70 = 0x7f06005a;
    public static final int o71 = 0x7f06005b;
    public static final int o72 = 0x7f06005c;
    public static final int o73 = 0x7f06005d;
    public static final int o8 = 0x7f06005e;
    public static final int o9 = 0x7f06005f;
    /**
     * win takes the next index after o9, 0x60. Any raw entry added with a name that sorts before
     * it moves it and every later entry.
     */
    public static final int win = 0x7f060060;
  }
