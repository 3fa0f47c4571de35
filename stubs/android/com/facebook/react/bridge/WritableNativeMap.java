// Stand-in for React Native's WritableNativeMap (com.facebook.react.bridge): a map built in Java to
// go to JS (or, in tests, to a native method in place of JS). Numbers are stored as doubles, as JS
// has them.
package com.facebook.react.bridge;

public class WritableNativeMap extends ReadableNativeMap implements WritableMap {

    public WritableNativeMap() {
    }

    @Override
    public void putNull(String key) {
        mMap.put(key, null);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mMap.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        mMap.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        mMap.put(key, (double) value);
    }

    @Override
    public void putString(String key, String value) {
        mMap.put(key, value);
    }

    @Override
    public void putArray(String key, ReadableArray value) {
        mMap.put(key, value);
    }

    @Override
    public void putMap(String key, ReadableMap value) {
        mMap.put(key, value);
    }

    /** Copies the source's entries (values as they are) into this map. */
    @Override
    public void merge(ReadableMap source) {
        mMap.putAll(((ReadableNativeMap) source).mMap);
    }
}
