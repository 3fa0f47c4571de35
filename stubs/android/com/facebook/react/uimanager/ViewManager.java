// Stand-in for React Native's ViewManager (com.facebook.react.uimanager): the type of native views
// a ReactPackage offers to JS. No JavaScript runs, so no view is ever created from JS; the app's
// packages offer none.
package com.facebook.react.uimanager;

public abstract class ViewManager {

    public abstract String getName();
}
