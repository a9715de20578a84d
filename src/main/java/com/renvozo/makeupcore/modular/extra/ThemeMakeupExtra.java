package com.renvozo.makeupcore.modular.extra;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A theme makeup, or with mUseForPart a single part material, to select when a screen opens.
 */
public class ThemeMakeupExtra implements Parcelable {

    public long mCategoryId = -1;
    public String mMakeupId;
    public boolean mUseForPart;
    public int mPartPosition = -1;
    public long mMaterialId = -1;

    public ThemeMakeupExtra() {
    }

    protected ThemeMakeupExtra(Parcel in) {
        mCategoryId = in.readLong();
        mMakeupId = in.readString();
        mUseForPart = in.readByte() != 0;
        mPartPosition = in.readInt();
        mMaterialId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mCategoryId);
        dest.writeString(mMakeupId);
        dest.writeByte((byte) (mUseForPart ? 1 : 0));
        dest.writeInt(mPartPosition);
        dest.writeLong(mMaterialId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ThemeMakeupExtra> CREATOR = new Creator<ThemeMakeupExtra>() {
        @Override
        public ThemeMakeupExtra createFromParcel(Parcel in) {
            return new ThemeMakeupExtra(in);
        }

        @Override
        public ThemeMakeupExtra[] newArray(int size) {
            return new ThemeMakeupExtra[size];
        }
    };
    /** Selects the part material mPartPosition / mMaterialId rather than a theme makeup. */
    public void setUseForPart() {
        mUseForPart = true;
    }

}
