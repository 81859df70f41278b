/*
 * Background settings saved by Gson as the bg_json entry. Gson fills the object through its
 * no-argument constructor, so a saved background without a type keeps NONE. color, id, path and
 * gradient are separate fields filled from whatever the saved JSON holds.
 */
package com.galnotor.nameart.data;

public class BGClass {
    public static final int NONE = 0;
    public static final int COLOR = 1;
    public static final int PRE_GIVEN = 2;
    public static final int FROM_DEVICE = 3;
    public static final int GRADIENT = 4;

    public int type = NONE;
    public int color;
    public int id;
    public String path;
    public ArtBGGradient gradient;

    @Override
    public String toString() {
        return "BGClass{" +
                "type=" + type +
                ", color=" + color +
                ", id=" + id +
                ", path='" + path + '\'' +
                ", gradient=" + gradient +
                '}';
    }
}
