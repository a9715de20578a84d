/*
 * Inflates the layout from getLayoutId and runs initView on it. loadData is called only once the
 * fragment has a view and a visible hint of true, whichever comes last. By default the inflated
 * root is cached, so a recreated view reuses it and initView is skipped. loadData gets true on its
 * first call and false on every later call.
 */
package com.renvozo.makeupcore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LazyFragment extends BaseFragment {
    protected boolean visibleToUser = false;
    /**
     * Root kept while isCacheView returns true; every later onCreateView returns this same view.
     */
    private View rootView;

    /**
     * Never reset; with caching on, initView runs once per fragment instance.
     */
    private boolean viewCreated = false; // false 表示未创建，true表示已创建
    private boolean firstLoad = true;


    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void loadData(boolean firstTimeLoad);

    protected boolean isCacheView() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView;
        if (isCacheView()) {
            if (null == rootView) {
                rootView = inflater.inflate(getLayoutId(), container, false);
            }
            contentView = rootView;
        } else {
            contentView = inflater.inflate(getLayoutId(), container, false);
        }
        // Without caching every inflation is a new view, so initView runs each time.
        if (!viewCreated || !isCacheView()) {
            initView(contentView);
            viewCreated = true;
        }
        if (visibleToUser) {
            lazyLoad();
        }
        return contentView;
    }

    private void lazyLoad() {
        // A visible hint that arrives before any view exists does nothing here; onCreateView calls
        // lazyLoad again once the view is set up.
        if (!viewCreated) {
            return;
        }
        loadData(firstLoad);
        if (firstLoad) {
            firstLoad = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            visibleToUser = true;
            lazyLoad();
        } else {
            visibleToUser = false;
        }
    }
}
