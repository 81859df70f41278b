/*
 * An ImageView subclass holding one shared static id, built with a null context.
 */
package com.galnotor.nameart.views;

import android.widget.ImageView;

public class PlaceholderImageView extends ImageView {
    public static int defaultId;

    protected PlaceholderImageView() {
        super(null);
    }
}
