// Stand-in for FragmentMaster's Request (com.fragmentmaster.app, library not served): names the MasterFragment
// class to open and carries its extras; also carries a fragment's result back to its caller.
package com.fragmentmaster.app;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Request implements Parcelable {

    private String mClassName;
    private Bundle mExtras = new Bundle();

    public Request() {
    }

    public Request(Class<? extends MasterFragment> clazz) {
        mClassName = clazz.getName();
    }

    /** Class name of the fragment this request opens (null for a result-only request). */
    public String getComponent() {
        return mClassName;
    }

    public Request putExtra(String name, String value) {
        mExtras.putString(name, value);
        return this;
    }

    public Request putExtra(String name, boolean value) {
        mExtras.putBoolean(name, value);
        return this;
    }

    public Request putExtra(String name, int value) {
        mExtras.putInt(name, value);
        return this;
    }

    public Request putExtra(String name, Serializable value) {
        mExtras.putSerializable(name, value);
        return this;
    }

    public String getStringExtra(String name) {
        return mExtras.getString(name);
    }

    public boolean getBooleanExtra(String name, boolean defaultValue) {
        return mExtras.getBoolean(name, defaultValue);
    }

    public int getIntExtra(String name, int defaultValue) {
        return mExtras.getInt(name, defaultValue);
    }

    public Serializable getSerializableExtra(String name) {
        return mExtras.getSerializable(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mClassName);
        dest.writeBundle(mExtras);
    }

    public static final Creator<Request> CREATOR = new Creator<Request>() {
        @Override
        public Request createFromParcel(Parcel source) {
            Request request = new Request();
            request.mClassName = source.readString();
            request.mExtras = source.readBundle(Request.class.getClassLoader());
            return request;
        }

        @Override
        public Request[] newArray(int size) {
            return new Request[size];
        }
    };
}
