// Stand-in for React Native's NativeModule (com.facebook.react.bridge): a Java module registered
// in a React context under its name.
package com.facebook.react.bridge;

public interface NativeModule {

    String getName();

    /** Whether this module may replace an already registered module of the same name. */
    boolean canOverrideExistingModule();
}
