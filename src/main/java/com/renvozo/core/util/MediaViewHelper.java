/*
 * A FrameLayout that sizes itself from a width-to-height ratio and an optional maximum height.
 * When inflated from XML, maxSize comes from the first attribute of the MediaViewHelper styleable.
 * aspectRatio is set through the setters, and each of them requests a new layout so that onMeasure
 * applies it. When both are zero, it measures like a normal FrameLayout.
 */
package com.renvozo.core.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.newface.makeup.beauty.R;

public class MediaViewHelper extends FrameLayout {

	public float aspectRatio = 0;

	public int maxSize;

	public MediaViewHelper(Context context) {
		this( context, null );
	}

	@Override
	public void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
		int width = View.MeasureSpec.getSize( widthMeasureSpec );
		int height = View.MeasureSpec.getSize( heightMeasureSpec );

		// With no ratio, maxSize alone fixes the height exactly, and the width spec passes through
		// unchanged.
		if ( this.aspectRatio == 0.0F ) {
			if ( maxSize == 0 )
				super.onMeasure( widthMeasureSpec, heightMeasureSpec );
			else {
				super.onMeasure( widthMeasureSpec, View.MeasureSpec.makeMeasureSpec( maxSize, View.MeasureSpec.EXACTLY ) );
			}

		} else if ( maxSize == 0 ) {
			// Width 1000, height 400 and ratio 2 give h 500, which exceeds 400, so the view is
			// fitted to the height as 800 by 400.
			int h = (int) Math.floor( width / aspectRatio );

			if ( height > 0 && h > height ) {
				int w = (int) Math.floor( aspectRatio * height );

				super.onMeasure( View.MeasureSpec.makeMeasureSpec( w, View.MeasureSpec.EXACTLY ),
						View.MeasureSpec.makeMeasureSpec( height, View.MeasureSpec.EXACTLY ) );
			} else {
				super.onMeasure( View.MeasureSpec.makeMeasureSpec( width, View.MeasureSpec.EXACTLY ),
						View.MeasureSpec.makeMeasureSpec( h, View.MeasureSpec.EXACTLY ) );
			}
		} else {
			// An unbounded height of size 0 falls back to maxSize. When the ratio width times 1.25
			// exceeds the available width, the view fits the full width instead: width 1000,
			// maxSize 600 and ratio 1.5 give 900 by 600, and 900 * 1.25 > 1000, so the result is
			// 1000 by 666, taller than maxSize.
			if ( height <= 0 ) {
				height = maxSize;
			}

			int h = Math.min( height, maxSize );
			int w = (int) Math.floor( aspectRatio * h );

			if ( w * 1.25F > width ) {
				h = (int) Math.floor( width / aspectRatio );
				w = width;
			}

			super.onMeasure( View.MeasureSpec.makeMeasureSpec( w, View.MeasureSpec.EXACTLY ),
					View.MeasureSpec.makeMeasureSpec( h, View.MeasureSpec.EXACTLY ) );
		}
	}

	public void setAspectRatio( float aspectRatio ) {
		this.aspectRatio = aspectRatio;
		requestLayout();
	}

	public void setAspectRatioByView( ImageView imgViewSrc ) {
		if ( imgViewSrc != null ) {
			Drawable bitMap = imgViewSrc.getDrawable();

			if ( bitMap == null ) {
				return;
			}

			// Uses the drawable's intrinsic size, so the ratio follows the image's natural shape
			// rather than its scaled size.
			this.aspectRatio = (float) bitMap.getIntrinsicWidth() / (float) bitMap.getIntrinsicHeight();
			requestLayout();
		}
	}

	public MediaViewHelper(Context context, AttributeSet attrs) {
		this( context, attrs, 0 );
	}

	public MediaViewHelper(Context context, AttributeSet attrs, int defStyleAttr) {
		super( context, attrs, defStyleAttr );

		// Without attributes, maxSize is 0; if reading them throws, maxSize keeps its default of
		// 0.
		if ( attrs == null ) {
			maxSize = 0;
			return;
		}

		TypedArray arrayTypedArray = null;

		try {
			arrayTypedArray = getContext().getTheme().obtainStyledAttributes( attrs,
					R.styleable.MediaViewHelper, defStyleAttr, 0 );
			maxSize = arrayTypedArray.getDimensionPixelSize( 0, 0 );

		} catch ( Exception e ) {
			e.printStackTrace();
		} finally {
			// The TypedArray is recycled on every path, as Android requires once its values have
			// been read.
			if ( arrayTypedArray != null ) {
				arrayTypedArray.recycle();
			}
		}
	}
}
