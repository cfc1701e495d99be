/*
 * Maps the RecyclerView styleable to its attribute resource IDs and gives each attribute's
 * position within that array as a named index.
 */
package androidx.recyclerview;

public final class R$styleable {
    /**
     * Each index constant below selects an entry of this array, so a TypedArray read with this
     * array returns values at these same positions.
     */
    public static final int[] RecyclerView = {16842948, 16842987, 16842993, 2130968920, 2130968921, 2130968922, 2130968923, 2130968924, 2130969043, 2130969255, 2130969294, 2130969300};
    public static final int RecyclerView_android_clipToPadding = 1;
    public static final int RecyclerView_android_descendantFocusability = 2;
    /**
     * Index 0, the first entry of the array above.
     */
    public static final int RecyclerView_android_orientation = 0;
    public static final int RecyclerView_fastScrollEnabled = 3;
    public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
    public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
    public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
    public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
    public static final int RecyclerView_layoutManager = 8;
    public static final int RecyclerView_reverseLayout = 9;
    public static final int RecyclerView_spanCount = 10;
    public static final int RecyclerView_stackFromEnd = 11;
}
