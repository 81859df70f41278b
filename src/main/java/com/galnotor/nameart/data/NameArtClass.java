/*
 * A complete saved artwork: art info, background, filter, and arrays of placed items and touch
 * entries. Art.getNameArt fills it field by field and saveNameArt encodes each part separately,
 * not through one Gson call on the whole object. toString prints every array element through
 * Arrays.toString.
 */
package com.galnotor.nameart.data;

import java.util.Arrays;

public class NameArtClass {
    public ArtInfo artInfo;
    public BGClass bg;
    public FilterClass filter;
    public StickersAndTextClass[] stickersAndTexts; // Includes Stickers, Text, Image etc.
    public TouchClass[] touchClasses;

    @Override
    public String toString() {
        return "NameArtClass{" +
                "artInfo=" + artInfo +
                ", bg=" + bg +
                ", filter=" + filter +
                ", stickersAndTexts=" + Arrays.toString(stickersAndTexts) +
                ", touchClasses=" + Arrays.toString(touchClasses) +
                '}';
    }
}
