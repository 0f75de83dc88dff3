// Stands in for Fresco's DraweeController (the served Fresco needs native code that can't run here):
// what a SimpleDraweeView shows; here it loads its image into the view.
package com.facebook.drawee.interfaces;

import android.widget.ImageView;

public interface DraweeController {
    /**
     * Fresco's onAttach takes no view; here the view is passed in.
     */
    void onAttach(ImageView view);
}
