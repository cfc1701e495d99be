/*
 * Holds the generated integer resource ID of the recyclerViewStyle attribute.
 */
package androidx.recyclerview;

public final class R$attr {
    public static final int recyclerViewStyle = 2130969250;
}
