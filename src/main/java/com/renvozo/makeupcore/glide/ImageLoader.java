/*
 * Loads images into one ImageView through Glide and reports the outcome to an optional
 * ImageLoadCallback. get keeps one loader per view in a view tag, so its callback and currentUrl
 * always describe the latest loadObject on that view. loadObject first removes the previous url's
 * progress listener, then records the new url and callback. Only when a callback is given does it
 * register a ProgressRegistry listener and report the start. The Glide request from buildRequest
 * then reports failure or success and removes the url's listener. Loads are skipped when the view
 * has been collected or its activity is destroyed.
 */
package com.renvozo.makeupcore.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.renvozo.makeupcore.R;
import com.renvozo.makeupcore.glide.progress.ProgressListener;
import com.renvozo.makeupcore.glide.progress.ProgressRegistry;

import java.io.File;
import java.lang.ref.WeakReference;

public class ImageLoader {

    /**
     * The view is held weakly. Once it is collected getImageView returns null, getContext then
     * returns null, and loads are skipped.
     */
    private WeakReference<ImageView> imageViewRef;
    /**
     * Bound to the main looper, so progress posted through it reaches onProgress on the main
     * thread.
     */
    private Handler mainHandler;
    private ImageLoadCallback callback;
    private String currentUrl;

    private ImageLoader(ImageView imageView) {
        imageViewRef = new WeakReference<>(imageView);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static ImageLoader get(ImageView imageView) {
        // The tag id belongs to this class, so repeated get calls on one view return the same
        // loader and its state.
        Object obj = imageView.getTag(R.id.glide_image_tag);
        if (obj != null) {
            return (ImageLoader) obj;
        }
        ImageLoader loader = new ImageLoader(imageView);
        imageView.setTag(R.id.glide_image_tag, loader);
        return loader;
    }

    private void loadWithProgress(String url) {
        final ImageLoadCallback loadCallback = callback;
        final String loadUrl = url;
        ProgressRegistry.addListener(url, new ProgressListener() {
            @Override
            public void onProgress(String url, long bytesRead, long totalBytes, GlideException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reports the url and callback of the load that registered this listener.
                        loadCallback.onProgress(loadUrl, imageViewRef.get(), bytesRead, totalBytes);
                    }
                });
            }
        });
    }


    public static void clear(ImageView view) {
        // Removes progress tracking for the view's last url before clearing the Glide request and
        // the drawable.
        Object loader = view.getTag(R.id.glide_image_tag);
        if (loader instanceof ImageLoader) {
            ProgressRegistry.removeListener(((ImageLoader) loader).currentUrl);
        }
        Glide.with(view.getContext()).clear(view);
        view.setImageDrawable(null);
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public Uri resourceUri(int resId) {
        if (getContext() == null) {
            return null;
        }
        // Builds an android.resource URI from the package name and the numeric resource id.
        return Uri.parse("android.resource://" + getContext().getPackageName() + "/" + resId);
    }

    public ImageView getImageView() {
        return imageViewRef != null ? imageViewRef.get() : null;
    }

    public void loadResource(int resId, RequestOptions options) {
        loadUri(resourceUri(resId), options);
    }


    public void loadUri(Uri uri, RequestOptions options) {
        loadUri(uri, options, 0);
    }

    public void loadUri(Uri uri, RequestOptions options, int animationId) {
        if (getContext() == null) {
            return;
        }
        // Does not change callback or currentUrl, so the result listener in buildRequest reports
        // with whatever the last loadObject left in them.
        buildRequest(uri, options, animationId).into(getImageView());
    }

    public void loadObject(Object object, RequestOptions options) {
        loadObject(object, options, 0);
    }

    public void loadObject(Object object, RequestOptions options, int animationId) {
        loadObject(object, options, null, animationId);
    }

    public void loadObject(Object object, RequestOptions options,
                           ImageLoadCallback callback, int animationId) {
        if (getContext() == null) {
            return;
        }
        // Removes the previous load's progress listener before currentUrl is overwritten.
        ProgressRegistry.removeListener(currentUrl);
        RequestBuilder<Drawable> builder;
        // A null model is reported as failed at once with an empty url, and the state is reset. A
        // request for an empty string is still sent into the view.
        if (object == null) {
            if (callback != null) {
                callback.onLoadFailed("", imageViewRef.get(), new GlideException("The Request Object is null"));
            }
            this.callback = null;
            currentUrl = null;
            builder = buildRequest("", options, animationId);
        } else {
            // Only File and String models give a url: a File gives its path and a String gives
            // itself. Any other type, such as a Uri, leaves url null.
            String url = null;
            if (object instanceof File) {
                url = ((File) object).getPath();
            } else if (object instanceof String) {
                url = (String) object;
            }
            this.callback = callback;
            currentUrl = url;
            // Progress is tracked only when a callback is given.
            if (this.callback != null) {
                loadWithProgress(url);
            }


            if (this.callback != null) {
                callback.onLoadStart(url, imageViewRef.get());
            }

            builder = buildRequest(object, options, animationId);

        }
        builder.into(getImageView());

    }

    public void loadString(String url, RequestOptions options) {
        loadString(url, options, 0);
    }

    public void loadString(String url, RequestOptions options, int animationId) {
        // Null or empty input reaches loadObject as "", which is not null and so takes the normal
        // path with url "". Strings that URLUtil accepts as http or https stay strings. Anything
        // else is treated as a file path; for example "/sdcard/a.jpg" becomes a File whose path is
        // the same text.
        if (TextUtils.isEmpty(url)) {
            loadObject("", options, animationId);
        } else {
            loadObject(URLUtil.isNetworkUrl(url) ? url : new File(url), options, animationId);
        }
    }

    public void loadString(String url, RequestOptions options, ImageLoadCallback callback) {
        // This overload passes the url unchanged, without the file-path conversion the other
        // loadString overloads do.
        loadObject(url, options, callback, 0);
    }


    public Context getContext() {
        if (getImageView() != null) {
            Context context = getImageView().getContext();
            if (context == null) {
                return null;
            }
            // A destroyed activity is detected only on the main thread and on API 17 and later,
            // where isDestroyed exists. In every other case the view's context is returned as it
            // is.
            if (isMainThread() && context instanceof Activity) {
                Activity activity = (Activity) context;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                    return null;
                }
            }
            return context;
        }
        return null;
    }

    public RequestBuilder<Drawable> buildRequest(Object object, RequestOptions options, int animationId) {
        // animationId 0 means no transition; any other value is passed to
        // GenericTransitionOptions.with as an animation resource id.
        return Glide.with(getContext())
                .load(object)
                .apply(options)
                .transition(animationId == 0 ? GenericTransitionOptions.withNoTransition() : GenericTransitionOptions.with(animationId))
                .listener(new RequestListener() {

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target target, boolean isFirstResource) {
                        // callback and currentUrl are read when the load finishes, not when the
                        // request was built, so the report uses the loader's latest state.
                        if (callback != null) {
                            callback.onLoadFailed(currentUrl, imageViewRef.get(), e);
                        }
                        ProgressRegistry.removeListener(currentUrl);
                        // Returning false lets Glide go on and apply its error handling to the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model,
                                                   Target target, DataSource dataSource, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onLoadSuccess(currentUrl, imageViewRef.get());
                        }
                        ProgressRegistry.removeListener(currentUrl);
                        // Returning false lets Glide set the resource on the target as usual.
                        return false;
                    }


                });
    }

    public void loadAsset(String path, RequestOptions options) {
        loadAsset(path, options, 0);
    }

    public void loadAsset(String path, RequestOptions options, int animationId) {
        loadObject("file:///android_asset/" + path, options, animationId);
    }


}
