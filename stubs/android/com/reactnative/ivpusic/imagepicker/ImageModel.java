// Stand-in for react-native-image-crop-picker's ImageModel (com.reactnative.ivpusic.imagepicker):
// one picked image, passed between activities as a Parcelable; it carries the image file's path.
package com.reactnative.ivpusic.imagepicker;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageModel implements Parcelable {

    public String path;

    public ImageModel(String path) {
        this.path = path;
    }

    protected ImageModel(Parcel in) {
        path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageModel> CREATOR = new Creator<ImageModel>() {
        @Override
        public ImageModel createFromParcel(Parcel in) {
            return new ImageModel(in);
        }

        @Override
        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };
}
