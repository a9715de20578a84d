package com.renvozo.makeupcore.widget.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.makeupcore.R;

/**
 * The screens' top bar: a back button on the left, a title in the middle and an optional button
 * on the right. The children are made in code and carry the ids below.
 */
public class MDTopBarView extends RelativeLayout {

    public static final int ID_LEFT = R.id.top_bar_left;
    public static final int LEFT_BUTTON_ID = ID_LEFT;
    public static final int ID_TITLE = R.id.top_bar_title;
    public static final int ID_RIGHT = R.id.top_bar_right;

    private ImageView mLeftButton;
    private TextView mTitleView;
    private TextView mRightButton;
    private View mShadow;

    public MDTopBarView(Context context) {
        this(context, null);
    }

    public MDTopBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MDTopBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        int size = dp(48);
        if (getMinimumHeight() == 0) {
            setMinimumHeight(size);
        }

        mLeftButton = new ImageView(context);
        mLeftButton.setId(ID_LEFT);
        mLeftButton.setScaleType(ImageView.ScaleType.CENTER);
        mLeftButton.setImageResource(R.drawable.abc_ic_ab_back_material);
        LayoutParams leftParams = new LayoutParams(size, size);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(mLeftButton, leftParams);

        mTitleView = new TextView(context);
        mTitleView.setId(ID_TITLE);
        mTitleView.setTextColor(Color.BLACK);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setCompoundDrawablePadding(dp(4));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTitleView, titleParams);

        mRightButton = new TextView(context);
        mRightButton.setId(ID_RIGHT);
        mRightButton.setTextColor(Color.BLACK);
        mRightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mRightButton.setGravity(Gravity.CENTER);
        mRightButton.setPadding(dp(12), 0, dp(12), 0);
        mRightButton.setVisibility(GONE);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, size);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(mRightButton, rightParams);

        mShadow = new View(context);
        mShadow.setBackgroundColor(0x1A000000);
        LayoutParams shadowParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        shadowParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mShadow, shadowParams);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MDTopBarView);
            CharSequence title = a.getText(R.styleable.MDTopBarView_topBarTitle);
            CharSequence rightText = a.getText(R.styleable.MDTopBarView_topBarRightText);
            boolean leftVisible = a.getBoolean(R.styleable.MDTopBarView_topBarLeftVisible, true);
            a.recycle();
            if (title != null) {
                setTitle(title);
            }
            if (rightText != null) {
                mRightButton.setText(rightText);
                mRightButton.setVisibility(VISIBLE);
            }
            mLeftButton.setVisibility(leftVisible ? VISIBLE : GONE);
        }
    }

    /**
     * Without an exact height the bar keeps its own (the minimum height plus padding): the
     * shadow's bottom rule would otherwise make it take all the height offered.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = getMinimumHeight() + getPaddingTop() + getPaddingBottom();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(resolveSize(height, heightMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Plain white bar with dark text and a hairline shadow. */
    public void initStyle() {
        setBackgroundColor(Color.WHITE);
        mTitleView.setTextColor(Color.BLACK);
        mRightButton.setTextColor(Color.BLACK);
        setShadowEnabled(true);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setTitle(int resId) {
        mTitleView.setText(resId);
    }

    public void setTitleDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        mTitleView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void setRightCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        mRightButton.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        mRightButton.setVisibility(VISIBLE);
    }

    public void setOnLeftClickListener(OnClickListener listener) {
        mLeftButton.setOnClickListener(listener);
    }

    public void setOnRightClickListener(OnClickListener listener) {
        mRightButton.setOnClickListener(listener);
    }

    public void setOnRightTVClickListener(OnClickListener listener) {
        setOnRightClickListener(listener);
    }

    /** A null listener makes the title plain text again. */
    public void setOnTitleClickListener(OnClickListener listener) {
        mTitleView.setOnClickListener(listener);
        mTitleView.setClickable(listener != null);
    }

    public void setRightButtonVisibility(boolean visible) {
        mRightButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showRightButton() {
        setRightButtonVisibility(true);
    }

    public void hideRightButton() {
        setRightButtonVisibility(false);
    }

    /** Shows the right button as a camera button. */
    public void showCameraButton() {
        mRightButton.setText(null);
        mRightButton.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_camera, 0, 0, 0);
        mRightButton.setVisibility(VISIBLE);
    }

    public void setShadowEnabled(boolean enabled) {
        mShadow.setVisibility(enabled ? VISIBLE : GONE);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
