/*
 * Width and height saved with an artwork under the art_info key; toString lists both for debug
 * output.
 */
package com.galnotor.nameart.data;

public class ArtInfo {
    public float width;
    public float height;

    @Override
    public String toString() {
        return "ArtInfo{" +
                "width=" + width +
                ", height=" + height +
                '}';
    }
}
