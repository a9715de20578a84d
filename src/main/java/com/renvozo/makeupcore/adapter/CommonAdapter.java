package com.renvozo.makeupcore.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.makeupcore.adapter.listener.OnItemClickListener;

import java.util.List;

/**
 * RecyclerView adapter over a list: subclasses name each row's layout and fill it in convert.
 * A grid or list view can show it through NScrollGridView.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {

    protected List<T> mDataList;
    private OnItemClickListener mItemClickListener;

    public CommonAdapter(List<T> dataList) {
        mDataList = dataList;
    }

    /** Layout of the rows of the given view type. */
    public abstract int getItemLayoutId(int viewType);

    public abstract void convert(CommonViewHolder holder, int position, T item);

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public T getItem(int position) {
        return mDataList == null ? null : mDataList.get(position);
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(viewType), parent, false);
        return new CommonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CommonViewHolder holder, int position) {
        convert(holder, position, getItem(position));
        if (mItemClickListener != null) {
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION && mItemClickListener != null) {
                        mItemClickListener.onItemClick(v, pos);
                    }
                }
            });
        }
    }
}
