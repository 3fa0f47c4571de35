// Stand-in for react-native-image-crop-picker's ImageModel (com.reactnative.ivpusic.imagepicker, not served): a
// picked image, handed back by the image selector in a Parcelable list; callers read its path.
package com.reactnative.ivpusic.imagepicker;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageModel implements Parcelable {

    public String path;

    public ImageModel(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    public static final Creator<ImageModel> CREATOR = new Creator<ImageModel>() {
        @Override
        public ImageModel createFromParcel(Parcel source) {
            return new ImageModel(source.readString());
        }

        @Override
        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };
}
