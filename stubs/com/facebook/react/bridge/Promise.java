// Stand-in for React Native's com.facebook.react.bridge.Promise: how a native method answers JS.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    /**
     * Only this reject is offered here; React Native's Promise also takes a code and a message.
     */
    void reject(Throwable throwable);
}
