/*
 * Integer resource id of one layout, kept as a constant.
 */
package app.resources;

public final class LayoutIds {
    public static final int layoutResource = 2130968844;
}
