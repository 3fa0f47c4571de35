// Stand-in for React Native's Callback (com.facebook.react.bridge): a JS callback a native method
// answers once. Here the caller (a test or run in place of JS) supplies it.
package com.facebook.react.bridge;

public interface Callback {

    void invoke(Object... args);
}
