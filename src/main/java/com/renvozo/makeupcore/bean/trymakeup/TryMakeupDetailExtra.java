/*
 * Carries the options for a try-makeup detail screen as a Parcelable: three origin and mode flags,
 * product, color and category ids, and a hideButton int. CREATOR rebuilds it through the protected
 * constructor.
 */
package com.renvozo.makeupcore.bean.trymakeup;

import android.os.Parcel;
import android.os.Parcelable;

public class TryMakeupDetailExtra implements Parcelable {
    public static final String TAG = "TryMakeupDetailExtra";
    public boolean isFromPush;
    public String productId;
    public String colorId;
    public String categoryId;
    public int hideButton;
    public boolean isToolMode;
    public boolean isFromTryMakeup;

    public static final Creator<TryMakeupDetailExtra> CREATOR = new Creator<TryMakeupDetailExtra>() {
        @Override
        public TryMakeupDetailExtra createFromParcel(Parcel in) {
            return new TryMakeupDetailExtra(in);
        }

        @Override
        public TryMakeupDetailExtra[] newArray(int size) {
            return new TryMakeupDetailExtra[size];
        }
    };

    public TryMakeupDetailExtra() {
    }

    protected TryMakeupDetailExtra(Parcel in) {
        // Reads must mirror writeToParcel field for field; a new field has to go at the same
        // position in both, or every later value is read from the wrong bytes.
        isFromPush = in.readByte() != 0;
        productId = in.readString();
        colorId = in.readString();
        categoryId = in.readString();
        hideButton = in.readInt();
        isToolMode = in.readByte() != 0;
        isFromTryMakeup = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as byte 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte((byte) (isFromPush ? 1 : 0));
        dest.writeString(productId);
        dest.writeString(colorId);
        dest.writeString(categoryId);
        dest.writeInt(hideButton);
        dest.writeByte((byte) (isToolMode ? 1 : 0));
        dest.writeByte((byte) (isFromTryMakeup ? 1 : 0));
    }
}
