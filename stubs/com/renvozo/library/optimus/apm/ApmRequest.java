/*
 * Stand-in for the maker's APM SDK: one record of a type with its bytes.
 */
package com.renvozo.library.optimus.apm;

/**
 * A record to send; it is finished once its client has tried to send it.
 */
public class ApmRequest {
    private final String mType;
    private final byte[] mData;
    private final boolean mAsync;
    private volatile ApmClient mClient;
    private volatile ApmResponse mResponse;

    private ApmRequest(Builder builder) {
        mType = builder.mType;
        mData = builder.mData;
        mAsync = builder.mAsync;
    }

    public String getType() {
        return mType;
    }

    public byte[] getData() {
        return mData;
    }

    boolean isAsync() {
        return mAsync;
    }

    void attach(ApmClient client) {
        mClient = client;
    }

    public boolean isFinished() {
        return mResponse != null;
    }

    /**
     * Sends the record now through the client it was enqueued on; does nothing without one or
     * when it was sent already.
     */
    public synchronized void submit() {
        if (mClient != null && mResponse == null) {
            mResponse = mClient.send(this);
        }
    }

    public static class Builder {
        private final String mType;
        private byte[] mData;
        private boolean mAsync = true;

        public Builder(String type) {
            mType = type;
        }

        public Builder setData(byte[] data) {
            mData = data;
            return this;
        }

        public Builder setAsync(boolean async) {
            mAsync = async;
            return this;
        }

        public ApmRequest build() {
            return new ApmRequest(this);
        }
    }
}
