package com.renvozo.makeupcore.adapter;

import android.view.View;
import android.widget.TextView;

/**
 * Row holder of a {@link CommonAdapter}.
 */
public class CommonViewHolder extends BaseViewHolder {

    public CommonViewHolder(View itemView) {
        super(itemView);
    }

    public CommonViewHolder setText(int id, CharSequence text) {
        TextView view = getView(id);
        if (view != null) {
            view.setText(text);
        }
        return this;
    }
}
