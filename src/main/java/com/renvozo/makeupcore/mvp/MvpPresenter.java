package com.renvozo.makeupcore.mvp;

import java.lang.ref.WeakReference;

/**
 * Base presenter holding its view weakly, so a finished screen is not kept alive by pending work.
 *
 * @param <V> the view interface
 */
public class MvpPresenter<V> {

    private final WeakReference<V> mViewRef;

    public MvpPresenter(V view) {
        mViewRef = new WeakReference<>(view);
    }

    /** The view, or null once it is gone. */
    public V getView() {
        return mViewRef.get();
    }

    public V getMvpView() {
        return getView();
    }
}
