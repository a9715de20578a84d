package com.renvozo.makeupsenior.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the editor hands to the hair brush: the hair colour effect, its alpha (0..100) and the
 * hair area's outline points (x, y pairs).
 */
public class HairColorExtra implements Parcelable {

    public long mEffectId = -1L;
    public int mAlpha = 100;
    public float[] mPointMask;

    public HairColorExtra() {
    }

    protected HairColorExtra(Parcel in) {
        mEffectId = in.readLong();
        mAlpha = in.readInt();
        mPointMask = in.createFloatArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mEffectId);
        dest.writeInt(mAlpha);
        dest.writeFloatArray(mPointMask);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HairColorExtra> CREATOR = new Creator<HairColorExtra>() {
        @Override
        public HairColorExtra createFromParcel(Parcel in) {
            return new HairColorExtra(in);
        }

        @Override
        public HairColorExtra[] newArray(int size) {
            return new HairColorExtra[size];
        }
    };
}
