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

        View view = inflate(context, R.layout.home_tab_layout, this);

        tabBgView = (ImageView) view.findViewById(R.id.home_tab_bg_iv);
        iconView = (ImageView) view.findViewById(R.id.home_tab_icon_iv);
        iconBgView = (CircleImageView) view.findViewById(R.id.home_tab_icon_bg_civ);
        tabTextView = (TextView) view.findViewById(R.id.home_tab_text_tv);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HomeTabLayout);
            int res1 = typedArray.getResourceId(0, -1);
            int res2 = typedArray.getResourceId(1, -1);
            CharSequence text1 = typedArray.getText(2);
            if (!TextUtils.isEmpty(text1)) {
                tabTextView.setText(text1);
            } else {
                tabTextView.setVisibility(GONE);
            }
            if (res1 != -1)
                iconBgView.setImageResource(res1);
            if (res2 != -1)
                iconView.setImageResource(res2);
            typedArray.recycle();
        }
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
        if(title == null){
            return;
        }
        tabTextView.setText(title);
    }
}
