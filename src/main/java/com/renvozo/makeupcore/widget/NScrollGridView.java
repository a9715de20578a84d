package com.renvozo.makeupcore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.renvozo.makeupcore.adapter.CommonAdapter;
import com.renvozo.makeupcore.adapter.CommonViewHolder;

/**
 * A GridView that shows all its rows, for use inside a scrolling parent. It can show a
 * {@link CommonAdapter} directly.
 */
public class NScrollGridView extends GridView {

    public NScrollGridView(Context context) {
        super(context);
    }

    public NScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NScrollGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expanded = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expanded);
    }

    /** Shows the rows of a RecyclerView-style adapter in this grid. */
    public void setAdapter(final CommonAdapter<?> adapter) {
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getItemCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CommonViewHolder holder;
                if (convertView != null && convertView.getTag() instanceof CommonViewHolder) {
                    holder = (CommonViewHolder) convertView.getTag();
                } else {
                    holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
                    holder.getConvertView().setTag(holder);
                }
                adapter.onBindViewHolder(holder, position);
                return holder.getConvertView();
            }
        });
    }
}
