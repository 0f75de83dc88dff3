// Stands in for Fresco's SimpleDraweeView (the served Fresco needs native code that can't run here):
// an ImageView that shows what its controller loads.
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;

public class SimpleDraweeView extends ImageView {
    private DraweeController controller;

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DraweeController getController() {
        return controller;
    }

    public void setController(DraweeController controller) {
        this.controller = controller;
        if (controller != null) {
            // Starts the load at once, while Fresco attaches a controller only while the view is
            // in a window.
            controller.onAttach(this);
        }
    }

    public GenericDraweeHierarchy getHierarchy() {
        return new GenericDraweeHierarchy(this);
    }
}
