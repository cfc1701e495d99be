/*
 * Each int array lists the attribute ids that a styled view reads, and each index constant gives
 * an attribute's position in that array. StyleTextCheckBox passes its array to
 * obtainStyledAttributes and reads, for example, the unchecked zip name at index 3 and the width
 * at index 2.
 */
package com.ixvadex.widgetdesigncommonlibrary;

public final class R$styleable {
    public static final int[] StyleTextCheckBox = new int[]{2130968768, 2130968966, 2130969470, 2130969484, 2130969485};
    public static final int StyleTextCheckBox_height = 1;
    public static final int StyleTextCheckBox_width = 2;
    public static final int StyleTextCheckBox_zipName = 3;
    public static final int StyleTextCheckBox_zipNameChecked = 4;
    public static final int[] StyleTextImageView = new int[]{2130968768, 2130968966, 2130969365, 2130969396, 2130969470, 2130969484};
    public static final int StyleTextImageView_height = 1;
    public static final int StyleTextImageView_text = 2;
    public static final int StyleTextImageView_textSize = 3;
    public static final int StyleTextImageView_width = 4;
    public static final int StyleTextImageView_zipName = 5;
}
