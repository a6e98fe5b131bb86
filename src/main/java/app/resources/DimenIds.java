/*
 * Integer resource ids for three dimension values, kept as constants.
 */
package app.resources;

public final class DimenIds {
    public static final int firstDimen = 2131165322;
    public static final int secondDimen = 2131165323;
    public static final int thirdDimen = 2131165324;
}
