/*
 * Holds two fixed integer arrays of resource identifiers, grouped as primary and secondary.
 */
package com.galnotor.nameart;

public final class ResourceIds {
    public static final int[] idsPrimary = new int[]{
            2130903151,
            2130903222
    };
    public static final int[] idsSecondary = new int[]{
            2130903680
    };
}
