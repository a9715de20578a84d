package com.renvozo.makeupmaterialcenter.center;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renvozo.makeupcore.adapter.BaseRecyclerViewAdapter;
import com.renvozo.makeupcore.adapter.BaseViewHolder;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.widget.RoundProgressBar;
import com.renvozo.makeupeditor.material.thememakeup.util.CategoryCoverUtils;
import com.renvozo.makeupmaterialcenter.R;
import com.renvozo.makeupeditor.material.manager.MaterialManager;

import java.util.List;

/**
 * Material packages as cover cards with their name. The list is the caller's own instance: the
 * caller changes it and notifies. Subclasses pick another item layout or binding.
 */
public class CategoryAdapter extends BaseRecyclerViewAdapter<BaseViewHolder> {

    /**
     * Clicks inside a package card.
     */
    public interface Listener {
        /** The package needs a newer app version. */
        void onNeedUpdate();

        void onCategoryClick(ThemeMakeupCategory category);

        void onConcreteClick(ThemeMakeupConcrete concrete);
    }

    protected final List<ThemeMakeupCategory> categories;
    protected final boolean onlySupportReal;
    /** Background of the name bar of a locked package. */
    protected int lockedColor = Color.parseColor("#66000000");
    private com.renvozo.makeupcore.adapter.listener.OnItemClickListener sharedItemClickListener;
    private Listener listener;
    private int columns = 2;
    private int itemWidth;
    private int itemMode;
    private MaterialCenterTab.LayoutStyle layoutStyle = MaterialCenterTab.LayoutStyle.LINEAR;

    public CategoryAdapter(List<ThemeMakeupCategory> categories, boolean onlySupportReal) {
        this.categories = categories;
        this.onlySupportReal = onlySupportReal;
    }

    /**
     * Row taps for callers using the shared listener type.
     */
    public void setOnItemClickListener(com.renvozo.makeupcore.adapter.listener.OnItemClickListener listener) {
        this.sharedItemClickListener = listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Listener getListener() {
        return listener;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    /** Fixed item width in pixels; 0 keeps the layout's width. */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setItemMode(int itemMode) {
        this.itemMode = itemMode;
    }

    public int getItemMode() {
        return itemMode;
    }

    public void setLayoutStyle(MaterialCenterTab.LayoutStyle layoutStyle) {
        this.layoutStyle = layoutStyle == null ? MaterialCenterTab.LayoutStyle.LINEAR : layoutStyle;
    }

    public MaterialCenterTab.LayoutStyle getLayoutStyle() {
        return layoutStyle;
    }

    public int getColumns() {
        return columns;
    }

    public boolean isOnlySupportReal() {
        return onlySupportReal;
    }

    /**
     * Replaces the package with the same id and redraws it.
     */
    public void updateCategory(ThemeMakeupCategory category) {
        if (category == null) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getCategoryId() == category.getCategoryId()) {
                categories.set(i, category);
                notifyItemChanged(i);
                return;
            }
        }
    }

    public int getLayoutId(int viewType) {
        return R.layout.material_center_category_item;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        if (itemWidth > 0) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = itemWidth;
            view.setLayoutParams(lp);
        }
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        final ThemeMakeupCategory category = categories.get(position);
        convert(holder, position, category);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                if (listener != null) {
                    listener.onCategoryClick(category);
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, pos);
                }
                if (sharedItemClickListener != null) {
                    sharedItemClickListener.onItemClick(v, pos);
                }
            }
        });
    }

    /**
     * Cover and name; a locked package shows no name, on the locked colour.
     */
    public void convert(BaseViewHolder viewHolder, int position, ThemeMakeupCategory category) {
        TextView nameTv = viewHolder.getTextView(R.id.package_name_tv);
        CategoryCoverUtils.loadCover(category, viewHolder.getImageView(R.id.cover_iv),
                (RoundProgressBar) viewHolder.getView(R.id.cover_loading_rpb));
        bindConcretes(viewHolder, category);
        if (MaterialManager.getInstance().isLocked(category)) {
            nameTv.setText(null);
            nameTv.setBackgroundColor(lockedColor);
        } else {
            nameTv.setBackgroundColor(0);
            nameTv.setText(category.getName());
        }
    }

    /**
     * The looks of a downloaded, unlocked package as small covers on its card; a tap picks that
     * look. Cards without a look strip show none.
     */
    protected void bindConcretes(BaseViewHolder viewHolder, ThemeMakeupCategory category) {
        ViewGroup concreteView = viewHolder.getView(R.id.concrete_view);
        if (concreteView == null) {
            return;
        }
        concreteView.removeAllViews();
        if (MaterialManager.getInstance().isLocked(category) || !category.getIsDownloaded()) {
            return;
        }
        List<ThemeMakeupConcrete> concretes = category.getConcreteList(!onlySupportReal);
        if (concretes == null) {
            return;
        }
        for (final ThemeMakeupConcrete concrete : concretes) {
            View item = LayoutInflater.from(concreteView.getContext())
                    .inflate(R.layout.home_recommend_concrete_item, concreteView, false);
            Glide.with(concreteView.getContext()).load(concrete.getCover())
                    .into((ImageView) item.findViewById(R.id.logo_iv));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onConcreteClick(concrete);
                    }
                }
            });
            concreteView.addView(item);
        }
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }
}
