// Stand-in for React Native's JavaScriptModule (com.facebook.react.bridge): marker of interfaces
// whose calls go from Java to JS; ReactContext.getJSModule hands out an implementation.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
