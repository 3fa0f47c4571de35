// Stand-in for React Native's ReadableNativeArray (com.facebook.react.bridge): in RN an array held
// in native memory; here a plain Java list of Boolean, Double, String, ReadableMap, ReadableArray
// or null values. toString gives the array as JSON text.
package com.facebook.react.bridge;

import java.util.ArrayList;

public class ReadableNativeArray implements ReadableArray {

    final ArrayList<Object> mList = new ArrayList<>();

    protected ReadableNativeArray() {
    }

    @Override
    public int size() {
        return mList.size();
    }

    @Override
    public ReadableType getType(int index) {
        return ReadableNativeMap.typeOf(mList.get(index));
    }

    @Override
    public boolean getBoolean(int index) {
        return (Boolean) mList.get(index);
    }

    @Override
    public double getDouble(int index) {
        return ((Number) mList.get(index)).doubleValue();
    }

    @Override
    public int getInt(int index) {
        return ((Number) mList.get(index)).intValue();
    }

    @Override
    public String getString(int index) {
        return (String) mList.get(index);
    }

    @Override
    public ReadableArray getArray(int index) {
        return (ReadableArray) mList.get(index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) mList.get(index);
    }

    /** Nested maps become HashMaps and arrays ArrayLists; numbers are Doubles. */
    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object value : mList) {
            list.add(ReadableNativeMap.toJava(value));
        }
        return list;
    }

    @Override
    public String toString() {
        return JsonText.of(this);
    }
}
