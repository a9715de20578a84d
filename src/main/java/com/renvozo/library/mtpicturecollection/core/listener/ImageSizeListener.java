/*
 * Callback contract for reporting an image's original width and height, or a size error.
 */
package com.renvozo.library.mtpicturecollection.core.listener;

import com.renvozo.library.mtpicturecollection.core.ImageSizeException;

/**
 * 图片大小监听
 * */
public interface ImageSizeListener {

    void onSizeChanged(int originalW, int originalH);

    void onSizeError(ImageSizeException e);
}
