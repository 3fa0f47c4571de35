// Stand-in for React Native's ReadableMap (com.facebook.react.bridge): a JS object passed to Java.
// Numbers are JS numbers (doubles); getInt truncates.
package com.facebook.react.bridge;

public interface ReadableMap {

    boolean hasKey(String name);

    ReadableType getType(String name);

    boolean getBoolean(String name);

    double getDouble(String name);

    int getInt(String name);

    String getString(String name);

    ReadableArray getArray(String name);

    ReadableMap getMap(String name);

    ReadableMapKeySetIterator keySetIterator();
}
