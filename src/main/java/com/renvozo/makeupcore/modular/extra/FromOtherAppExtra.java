package com.renvozo.makeupcore.modular.extra;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Set when another app opened us to edit a picture; with a result wanted, the picture is saved to mPicSavePath.
 */
public class FromOtherAppExtra implements Parcelable {

    public boolean mFromOtherApp;
    public boolean mFromOtherAppNeedResult;
    public String mPicSavePath;

    public FromOtherAppExtra() {
    }

    protected FromOtherAppExtra(Parcel in) {
        mFromOtherApp = in.readByte() != 0;
        mFromOtherAppNeedResult = in.readByte() != 0;
        mPicSavePath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (mFromOtherApp ? 1 : 0));
        dest.writeByte((byte) (mFromOtherAppNeedResult ? 1 : 0));
        dest.writeString(mPicSavePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FromOtherAppExtra> CREATOR = new Creator<FromOtherAppExtra>() {
        @Override
        public FromOtherAppExtra createFromParcel(Parcel in) {
            return new FromOtherAppExtra(in);
        }

        @Override
        public FromOtherAppExtra[] newArray(int size) {
            return new FromOtherAppExtra[size];
        }
    };
}
