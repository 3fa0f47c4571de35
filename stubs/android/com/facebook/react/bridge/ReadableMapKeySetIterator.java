// Stand-in for React Native's ReadableMapKeySetIterator (com.facebook.react.bridge): walks the keys
// of a ReadableMap.
package com.facebook.react.bridge;

public interface ReadableMapKeySetIterator {

    boolean hasNextKey();

    String nextKey();
}
