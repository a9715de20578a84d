package com.renvozo.makeupcore.modular.extra;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Start parameters of the photo makeup editor.
 */
public class BeautyMakeupExtra extends BeautyCommonExtra {

    public int mEntrance;
    public boolean mFromAlbum;
    public boolean mIsModel;
    public PartMakeupExtra mPartMakeupExtra = new PartMakeupExtra();

    public BeautyMakeupExtra() {
    }

    protected BeautyMakeupExtra(Parcel in) {
        super(in);
        mEntrance = in.readInt();
        mFromAlbum = in.readByte() != 0;
        mIsModel = in.readByte() != 0;
        mPartMakeupExtra = in.readParcelable(PartMakeupExtra.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mEntrance);
        dest.writeByte((byte) (mFromAlbum ? 1 : 0));
        dest.writeByte((byte) (mIsModel ? 1 : 0));
        dest.writeParcelable(mPartMakeupExtra, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BeautyMakeupExtra> CREATOR = new Creator<BeautyMakeupExtra>() {
        @Override
        public BeautyMakeupExtra createFromParcel(Parcel in) {
            return new BeautyMakeupExtra(in);
        }

        @Override
        public BeautyMakeupExtra[] newArray(int size) {
            return new BeautyMakeupExtra[size];
        }
    };
}
