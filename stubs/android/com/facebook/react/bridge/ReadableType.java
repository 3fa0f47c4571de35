// Stand-in for React Native's ReadableType (com.facebook.react.bridge): the JS type of a value in
// a ReadableMap or ReadableArray.
package com.facebook.react.bridge;

public enum ReadableType {
    Null,
    Boolean,
    Number,
    String,
    Map,
    Array,
}
