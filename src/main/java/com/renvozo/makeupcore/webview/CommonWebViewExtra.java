package com.renvozo.makeupcore.webview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Start parameters of the in-app web page.
 */
public class CommonWebViewExtra implements Parcelable {

    public String mUrl;
    public String mTitle;

    public CommonWebViewExtra() {
    }

    protected CommonWebViewExtra(Parcel in) {
        mUrl = in.readString();
        mTitle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl);
        dest.writeString(mTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommonWebViewExtra> CREATOR = new Creator<CommonWebViewExtra>() {
        @Override
        public CommonWebViewExtra createFromParcel(Parcel in) {
            return new CommonWebViewExtra(in);
        }

        @Override
        public CommonWebViewExtra[] newArray(int size) {
            return new CommonWebViewExtra[size];
        }
    };
}
