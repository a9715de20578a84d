/*
 * Wraps a scheme URI for routing. It keeps the URI as received and the result of
 * UriNormalizer.normalize, plus the scheme, host, port, path and query read from the normalized
 * one. It can be passed through a Parcel.
 */
package com.renvozo.schemetransfer;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvozo.schemetransfer.util.UriNormalizer;

public class SchemeEntity implements Parcelable {

    /**
     * Normalized URI; it stays equal to mOriginUri only when the constructor got null.
     */
    public Uri mUri;
    public Uri mOriginUri;

    public String mScheme;
    public String mHost;
    public int mPort;
    public String mPath;
    public String mQuery;

    /**
     * A null uri leaves both URIs and all string parts null and mPort at 0. Otherwise the parts
     * come from the normalized URI, so they may differ from mOriginUri. Uri.getPort gives -1 when
     * no port is present.
     */
    public SchemeEntity(Uri uri) {
        mUri = mOriginUri = uri;
        if (mUri != null) {
            mUri = UriNormalizer.normalize(mUri);
            mScheme = mUri.getScheme();
            mHost = mUri.getHost();
            mPort = mUri.getPort();
            mPath = mUri.getPath();
            mQuery = mUri.getQuery();
        }
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Changing one side without
     * the other misreads every later field.
     */
    protected SchemeEntity(Parcel in) {
        mUri = in.readParcelable(Uri.class.getClassLoader());
        mOriginUri = in.readParcelable(Uri.class.getClassLoader());
        mScheme = in.readString();
        mHost = in.readString();
        mPort = in.readInt();
        mPath = in.readString();
        mQuery = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mUri, flags);
        dest.writeParcelable(mOriginUri, flags);
        dest.writeString(mScheme);
        dest.writeString(mHost);
        dest.writeInt(mPort);
        dest.writeString(mPath);
        dest.writeString(mQuery);
    }

    /**
     * Parcelable requires this so the system can rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<SchemeEntity> CREATOR = new Creator<SchemeEntity>() {
        @Override
        public SchemeEntity createFromParcel(Parcel in) {
            return new SchemeEntity(in);
        }

        @Override
        public SchemeEntity[] newArray(int size) {
            return new SchemeEntity[size];
        }
    };
}
