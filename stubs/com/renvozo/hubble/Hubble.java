/*
 * Stand-in for the maker's Hubble long-connection push service. No push server is reachable
 * from this host; a connection is only described, from the context and channels it is built
 * for.
 */
package com.renvozo.hubble;

import android.content.Context;

import java.util.Arrays;

public final class Hubble {

    private final String mPackageName;
    private final String mHost;
    private final String[] mChannels;

    private Hubble(String packageName, String host, String[] channels) {
        mPackageName = packageName;
        mHost = host;
        mChannels = channels;
    }

    /**
     * Describes a connection for the app of the context to the host.
     *
     * @throws IllegalArgumentException when the context is null
     */
    public static Hubble buildConnection(Context context, String host, String[] channels) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        return new Hubble(context.getPackageName(), host,
                channels == null ? new String[0] : Arrays.copyOf(channels, channels.length));
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getHost() {
        return mHost;
    }

    public String[] getChannels() {
        return Arrays.copyOf(mChannels, mChannels.length);
    }
}
