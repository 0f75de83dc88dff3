// Stands in for Fresco's entry point (the served Fresco needs native code that can't run here).
package com.facebook.drawee.backends.pipeline;

public class Fresco {

    /**
     * Works without Fresco.initialize, which real Fresco needs before this call.
     */
    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
