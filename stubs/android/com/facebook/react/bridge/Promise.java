// Stand-in for React Native's Promise (com.facebook.react.bridge): the JS promise a native method
// settles. Here the caller (a test or run in place of JS) supplies it.
package com.facebook.react.bridge;

public interface Promise {

    void resolve(Object value);
}
