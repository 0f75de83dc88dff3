// Stands in for Fresco's GenericDraweeHierarchy (the served Fresco needs native code that can't run
// here): how a SimpleDraweeView draws its image.
package com.facebook.drawee.generic;

import android.widget.ImageView;

public class GenericDraweeHierarchy {
    private final ImageView view;

    public GenericDraweeHierarchy(ImageView view) {
        this.view = view;
    }

    /**
     * Sets the ImageView's own scale type, where Fresco scales inside its drawable hierarchy.
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        view.setScaleType(scaleType);
    }
}
