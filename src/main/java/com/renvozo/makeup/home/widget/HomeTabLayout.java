/*
 * Builds a tab from an inflated layout holding a background image, a circular icon background, an
 * icon and a label, filled from the htl_ XML attributes. It also exposes those child views so
 * callers can restyle them.
 */
package com.renvozo.makeup.home.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.makeup.R;
import com.renvozo.makeupcore.widget.CircleImageView;

/**
 * 首页tab布局
 */
public class HomeTabLayout extends RelativeLayout {

    private CircleImageView iconBgView;
    private ImageView iconView;
    private TextView tabTextView;
    private ImageView tabBgView;

    public HomeTabLayout(Context context) {
        this(context, null);
    }

    public HomeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this as root attaches the layout's views as children, so the lookups
        // below search them.
        View view = inflate(context, R.layout.home_tab_layout, this);

        tabBgView = (ImageView) view.findViewById(R.id.home_tab_bg_iv);
        iconView = (ImageView) view.findViewById(R.id.home_tab_icon_iv);
        iconBgView = (CircleImageView) view.findViewById(R.id.home_tab_icon_bg_civ);
        tabTextView = (TextView) view.findViewById(R.id.home_tab_text_tv);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HomeTabLayout);
            // -1 marks an unset resource here, so only attributes given in XML replace the
            // layout's own images.
            int iconBackgroundRes = typedArray.getResourceId(R.styleable.HomeTabLayout_htl_icon_background, -1);
            int iconRes = typedArray.getResourceId(R.styleable.HomeTabLayout_htl_icon_src, -1);
            CharSequence tabText = typedArray.getText(R.styleable.HomeTabLayout_htl_text);
            // An empty or absent label hides the text view; a tab created in code without
            // attributes keeps it visible.
            if (!TextUtils.isEmpty(tabText)) {
                tabTextView.setText(tabText);
            } else {
                tabTextView.setVisibility(GONE);
            }
            if (iconBackgroundRes != -1)
                iconBgView.setImageResource(iconBackgroundRes);
            if (iconRes != -1)
                iconView.setImageResource(iconRes);
            // The typed array must be recycled once its values are read.
            typedArray.recycle();
        }
        // Lets child views draw outside this layout's bounds.
        setClipChildren(false);
        setGravity(Gravity.CENTER);
    }

    public CircleImageView getIconBgCIV() {
        return iconBgView;
    }

    public ImageView getIconIV() {
        return iconView;
    }

    public ImageView getTabBgIV() {
        return tabBgView;
    }

    public TextView getTabTextTV() {
        return tabTextView;
    }

    public void setIconDrawable(int drawableRes){
        iconView.setImageResource(drawableRes);
    }

    public void setTabTextTV(String title) {
        // A null title leaves the current text, whereas an empty string clears it.
        if(title == null){
            return;
        }
        tabTextView.setText(title);
    }
}
