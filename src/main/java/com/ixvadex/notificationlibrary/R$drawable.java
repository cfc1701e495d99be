/*
 * Holds integer identifiers for drawable resources: a numbered series of icons, many with a second
 * variant whose name ends in an underscore, plus an alarm image and ten set images. Callers pass
 * these values to Android APIs that take a drawable resource ID, so each field is only a key and
 * holds no image data. Every field is a static final int set to a constant, so Java copies its
 * value into each class that reads it at compile time, and changing a number here has no effect on
 * classes that are not recompiled.
 */
package com.ixvadex.notificationlibrary;

/**
 * Declared final so it cannot be subclassed; it has no instance state, and all its members are
 * static int constants.
 */
public final class R$drawable {
    /**
     * Values follow the string order of the names, not the icon number: drawable_icon_10 is
     * 2131230916, drawable_icon_100 through drawable_icon_109 take 2131230917 to 2131230926, and
     * drawable_icon_10_ comes after them at 2131230927, because digit characters sort before the
     * underscore. So an icon's ID cannot be derived by adding its number to another icon's ID;
     * each one has to be read from its own field.
     */
    public static final int drawable_icon_10 = 2131230916;
    public static final int drawable_icon_10_ = 2131230927;
    public static final int drawable_icon_11 = 2131230928;
    public static final int drawable_icon_11_ = 2131230939;
    public static final int drawable_icon_12 = 2131230940;
    /**
     * drawable_icon_12 at 2131230940, drawable_icon_120 at 2131230941 and drawable_icon_12_ at
     * 2131230942 show the same ordering, with the three-digit name sorting between the plain and
     * the underscored two-digit names.
     */
    public static final int drawable_icon_12_ = 2131230942;
    public static final int drawable_icon_13 = 2131230943;
    public static final int drawable_icon_13_ = 2131230944;
    public static final int drawable_icon_14 = 2131230945;
    public static final int drawable_icon_14_ = 2131230946;
    public static final int drawable_icon_15 = 2131230947;
    public static final int drawable_icon_15_ = 2131230948;
    public static final int drawable_icon_16 = 2131230949;
    public static final int drawable_icon_16_ = 2131230950;
    public static final int drawable_icon_17 = 2131230951;
    public static final int drawable_icon_17_ = 2131230952;
    public static final int drawable_icon_18 = 2131230953;
    public static final int drawable_icon_18_ = 2131230954;
    public static final int drawable_icon_19 = 2131230955;
    public static final int drawable_icon_19_ = 2131230956;
    /**
     * The underscored single-digit icons are declared here out of numeric order. drawable_icon_1_
     * is 2131230957, one above drawable_icon_19_ at 2131230956 and one below drawable_icon_20 at
     * 2131230958, since the character 9 sorts before the underscore. This class declares no plain
     * drawable_icon_1 to drawable_icon_9, so for icons 1 to 9 only these underscored fields are
     * available.
     */
    public static final int drawable_icon_1_ = 2131230957;
    public static final int drawable_icon_2_ = 2131230978;
    public static final int drawable_icon_3_ = 2131230999;
    public static final int drawable_icon_4_ = 2131231016;
    public static final int drawable_icon_5_ = 2131231027;
    public static final int drawable_icon_6_ = 2131231038;
    public static final int drawable_icon_7_ = 2131231049;
    public static final int drawable_icon_8_ = 2131231060;
    public static final int drawable_icon_9_ = 2131231071;
    public static final int drawable_icon_20 = 2131230958;
    public static final int drawable_icon_20_ = 2131230959;
    public static final int drawable_icon_21 = 2131230960;
    public static final int drawable_icon_21_ = 2131230961;
    public static final int drawable_icon_22 = 2131230962;
    public static final int drawable_icon_22_ = 2131230963;
    public static final int drawable_icon_23 = 2131230964;
    public static final int drawable_icon_23_ = 2131230965;
    public static final int drawable_icon_24 = 2131230966;
    public static final int drawable_icon_24_ = 2131230967;
    public static final int drawable_icon_25 = 2131230968;
    public static final int drawable_icon_25_ = 2131230969;
    public static final int drawable_icon_26 = 2131230970;
    public static final int drawable_icon_26_ = 2131230971;
    public static final int drawable_icon_27 = 2131230972;
    public static final int drawable_icon_27_ = 2131230973;
    public static final int drawable_icon_28 = 2131230974;
    public static final int drawable_icon_28_ = 2131230975;
    public static final int drawable_icon_29 = 2131230976;
    public static final int drawable_icon_29_ = 2131230977;
    public static final int drawable_icon_30 = 2131230979;
    public static final int drawable_icon_30_ = 2131230980;
    public static final int drawable_icon_31 = 2131230981;
    public static final int drawable_icon_31_ = 2131230982;
    public static final int drawable_icon_32 = 2131230983;
    public static final int drawable_icon_32_ = 2131230984;
    public static final int drawable_icon_33 = 2131230985;
    public static final int drawable_icon_33_ = 2131230986;
    public static final int drawable_icon_34 = 2131230987;
    public static final int drawable_icon_34_ = 2131230988;
    public static final int drawable_icon_35 = 2131230989;
    public static final int drawable_icon_35_ = 2131230990;
    public static final int drawable_icon_36 = 2131230991;
    public static final int drawable_icon_36_ = 2131230992;
    public static final int drawable_icon_37 = 2131230993;
    public static final int drawable_icon_37_ = 2131230994;
    public static final int drawable_icon_38 = 2131230995;
    public static final int drawable_icon_38_ = 2131230996;
    public static final int drawable_icon_39 = 2131230997;
    public static final int drawable_icon_39_ = 2131230998;
    public static final int drawable_icon_40 = 2131231000;
    public static final int drawable_icon_40_ = 2131231001;
    public static final int drawable_icon_41 = 2131231002;
    public static final int drawable_icon_41_ = 2131231003;
    public static final int drawable_icon_42 = 2131231004;
    public static final int drawable_icon_42_ = 2131231005;
    public static final int drawable_icon_43 = 2131231006;
    public static final int drawable_icon_43_ = 2131231007;
    public static final int drawable_icon_44 = 2131231008;
    public static final int drawable_icon_44_ = 2131231009;
    public static final int drawable_icon_45 = 2131231010;
    public static final int drawable_icon_45_ = 2131231011;
    /**
     * From drawable_icon_46 onward each icon has only the plain name. Underscored variants exist
     * for icons 1 through 45 and for no higher number, so code that pairs an icon with its
     * underscored variant finds no partner here past 45.
     */
    public static final int drawable_icon_46 = 2131231012;
    public static final int drawable_icon_47 = 2131231013;
    public static final int drawable_icon_48 = 2131231014;
    public static final int drawable_icon_49 = 2131231015;
    public static final int drawable_icon_50 = 2131231017;
    public static final int drawable_icon_51 = 2131231018;
    public static final int drawable_icon_52 = 2131231019;
    public static final int drawable_icon_53 = 2131231020;
    public static final int drawable_icon_54 = 2131231021;
    public static final int drawable_icon_55 = 2131231022;
    public static final int drawable_icon_56 = 2131231023;
    public static final int drawable_icon_57 = 2131231024;
    public static final int drawable_icon_58 = 2131231025;
    public static final int drawable_icon_59 = 2131231026;
    public static final int drawable_icon_60 = 2131231028;
    public static final int drawable_icon_61 = 2131231029;
    public static final int drawable_icon_62 = 2131231030;
    public static final int drawable_icon_63 = 2131231031;
    public static final int drawable_icon_64 = 2131231032;
    public static final int drawable_icon_65 = 2131231033;
    public static final int drawable_icon_66 = 2131231034;
    public static final int drawable_icon_67 = 2131231035;
    public static final int drawable_icon_68 = 2131231036;
    public static final int drawable_icon_69 = 2131231037;
    public static final int drawable_icon_70 = 2131231039;
    public static final int drawable_icon_71 = 2131231040;
    public static final int drawable_icon_72 = 2131231041;
    public static final int drawable_icon_73 = 2131231042;
    public static final int drawable_icon_74 = 2131231043;
    public static final int drawable_icon_75 = 2131231044;
    public static final int drawable_icon_76 = 2131231045;
    public static final int drawable_icon_77 = 2131231046;
    public static final int drawable_icon_78 = 2131231047;
    public static final int drawable_icon_79 = 2131231048;
    public static final int drawable_icon_80 = 2131231050;
    public static final int drawable_icon_81 = 2131231051;
    public static final int drawable_icon_82 = 2131231052;
    public static final int drawable_icon_83 = 2131231053;
    public static final int drawable_icon_84 = 2131231054;
    public static final int drawable_icon_85 = 2131231055;
    public static final int drawable_icon_86 = 2131231056;
    public static final int drawable_icon_87 = 2131231057;
    public static final int drawable_icon_88 = 2131231058;
    public static final int drawable_icon_89 = 2131231059;
    public static final int drawable_icon_90 = 2131231061;
    public static final int drawable_icon_91 = 2131231062;
    public static final int drawable_icon_92 = 2131231063;
    public static final int drawable_icon_93 = 2131231064;
    public static final int drawable_icon_94 = 2131231065;
    public static final int drawable_icon_95 = 2131231066;
    public static final int drawable_icon_96 = 2131231067;
    public static final int drawable_icon_97 = 2131231068;
    public static final int drawable_icon_98 = 2131231069;
    public static final int drawable_icon_99 = 2131231070;
    /**
     * Icons 100 to 120 are declared last, but their values sit low in the range, interleaved among
     * the two-digit icons; for example, drawable_icon_110 is 2131230929, just after
     * drawable_icon_11 at 2131230928.
     */
    public static final int drawable_icon_100 = 2131230917;
    public static final int drawable_icon_101 = 2131230918;
    public static final int drawable_icon_102 = 2131230919;
    public static final int drawable_icon_103 = 2131230920;
    public static final int drawable_icon_104 = 2131230921;
    public static final int drawable_icon_105 = 2131230922;
    public static final int drawable_icon_106 = 2131230923;
    public static final int drawable_icon_107 = 2131230924;
    public static final int drawable_icon_108 = 2131230925;
    public static final int drawable_icon_109 = 2131230926;
    public static final int drawable_icon_110 = 2131230929;
    public static final int drawable_icon_111 = 2131230930;
    public static final int drawable_icon_112 = 2131230931;
    public static final int drawable_icon_113 = 2131230932;
    public static final int drawable_icon_114 = 2131230933;
    public static final int drawable_icon_115 = 2131230934;
    public static final int drawable_icon_116 = 2131230935;
    public static final int drawable_icon_117 = 2131230936;
    public static final int drawable_icon_118 = 2131230937;
    public static final int drawable_icon_119 = 2131230938;
    public static final int drawable_icon_120 = 2131230941;
    /**
     * ntf_alarm is 2131231381, well above the highest icon value of 2131231071, so the icon and
     * notification images do not form one contiguous range.
     */
    public static final int ntf_alarm = 2131231381;
    /**
     * ntf_set_0 to ntf_set_9 hold the consecutive values 2131231382 to 2131231391, so within this
     * set ntf_set_0 plus n equals ntf_set_n for n from 0 to 9; for example, ntf_set_0 + 4 gives
     * 2131231386, the value of ntf_set_4.
     */
    public static final int ntf_set_0 = 2131231382;
    public static final int ntf_set_1 = 2131231383;
    public static final int ntf_set_2 = 2131231384;
    public static final int ntf_set_3 = 2131231385;
    public static final int ntf_set_4 = 2131231386;
    public static final int ntf_set_5 = 2131231387;
    public static final int ntf_set_6 = 2131231388;
    public static final int ntf_set_7 = 2131231389;
    public static final int ntf_set_8 = 2131231390;
    public static final int ntf_set_9 = 2131231391;
}
