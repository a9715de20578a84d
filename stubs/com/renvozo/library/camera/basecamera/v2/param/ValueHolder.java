// Stand-in for the maker's camera SDK (camera2 helpers): a value a request reads each time it is
// built, so a change reaches the next request.
package com.renvozo.library.camera.basecamera.v2.param;

public class ValueHolder<T> {
    private volatile T mValue;

    public ValueHolder(T value) {
        mValue = value;
    }

    public T get() {
        return mValue;
    }

    public void set(T value) {
        mValue = value;
    }
}
