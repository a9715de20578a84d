package com.renvozo.makeupselfie.camera.category;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStateUtil;
import com.renvozo.makeupcore.modular.extra.ThemeMakeupExtra;
import com.renvozo.makeupeditor.data.store.ConcreteStore;
import com.renvozo.makeupeditor.material.thememakeup.manager.ConcreteStateChecker;
import com.renvozo.makeupeditor.material.thememakeup.selection.ThemeMakeupSelection;
import com.renvozo.makeupselfie.R;
import com.renvozo.makeupselfie.camera.customconcrete.CustomConcreteState;

import java.util.ArrayList;
import java.util.List;

/**
 * The real-time makeup list: a row of categories and the makeups of the chosen one. A tap on a
 * downloaded makeup selects it, on another starts its download; a long tap toggles favourite.
 */
public class MakeupFragment extends Fragment implements PushFilter.PushData {

    private static final String ARG_EXTRA = "ThemeMakeupExtra";

    private PanelEventListener panelEventListener;
    private CategoryMakeupPresenter presenter;
    private View rootView;
    private int croutonContainerId;
    private ThemeMakeupExtra extra;
    private View loadingView;
    private final List<ThemeMakeupCategory> categories = new ArrayList<>();
    private int categoryIndex;
    private ThemeMakeupConcrete selectedConcrete;
    private final CategoryAdapter categoryAdapter = new CategoryAdapter();
    private final ConcreteAdapter concreteAdapter = new ConcreteAdapter();
    private boolean ready;

    public static MakeupFragment newInstance(ThemeMakeupExtra extra) {
        MakeupFragment fragment = new MakeupFragment();
        fragment.extra = extra;
        return fragment;
    }

    public void setPanelEventListener(PanelEventListener listener) {
        this.panelEventListener = listener;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public View getRootView() {
        return rootView;
    }

    public void setCroutonContainerId(int croutonContainerId) {
        this.croutonContainerId = croutonContainerId;
    }

    public int getCroutonContainerId() {
        return croutonContainerId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new CategoryMakeupPresenter(this, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.selfie_makeup_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView = view.findViewById(R.id.selfie_makeup_loading_pb);
        RecyclerView categoryList = view.findViewById(R.id.selfie_makeup_category_rv);
        categoryList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        categoryList.setAdapter(categoryAdapter);
        RecyclerView concreteList = view.findViewById(R.id.selfie_makeup_concrete_rv);
        concreteList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        concreteList.setAdapter(concreteAdapter);
        view.findViewById(R.id.selfie_makeup_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (panelEventListener != null) {
                    panelEventListener.onCloseClick();
                }
            }
        });
        view.findViewById(R.id.selfie_makeup_center_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (panelEventListener != null) {
                    panelEventListener.onMaterialCenterClick();
                }
            }
        });
        view.findViewById(R.id.selfie_makeup_manage_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (panelEventListener != null) {
                    panelEventListener.onMaterialManageClick();
                }
            }
        });
        presenter.loadCategoryList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (panelEventListener != null) {
                panelEventListener.onMaterialRequested();
            }
            presenter.loadCategoryList();
        }
    }

    @Override
    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCategories(List<ThemeMakeupCategory> categoryList) {
        categories.clear();
        if (categoryList != null) {
            categories.addAll(categoryList);
        }
        ready = true;
        if (categoryIndex >= categories.size()) {
            categoryIndex = 0;
        }
        if (panelEventListener != null) {
            panelEventListener.onCategoriesLoaded(categoryList);
        }
        categoryAdapter.notifyDataSetChanged();
        applyExtra();
        showCategory(categoryIndex);
    }

    /**
     * Selects the makeup the extra names, when it is among the downloaded ones.
     */
    private void applyExtra() {
        if (extra == null || categories.isEmpty()) {
            return;
        }
        ThemeMakeupSelection selection = presenter.findMakeupById(categories, extra.mCategoryId, extra.mMakeupId);
        if (selection == null) {
            selection = presenter.findMakeupByMakeupId(categories, extra.mMakeupId);
        }
        extra = null;
        if (selection == null) {
            return;
        }
        categoryIndex = selection.getCategoryIndex();
        if (selection.getConcrete() != null) {
            select(selection.getCategory(), selection.getConcrete());
        }
    }

    private void showCategory(int index) {
        categoryIndex = index;
        categoryAdapter.notifyDataSetChanged();
        concreteAdapter.notifyDataSetChanged();
        if (index < categories.size() && panelEventListener != null) {
            panelEventListener.onCategoryShown(categories.get(index));
        }
    }

    /** The shown category's looks, after "none". */
    private List<ThemeMakeupConcrete> currentConcretes() {
        if (categoryIndex >= categories.size()) {
            return new ArrayList<>();
        }
        List<ThemeMakeupConcrete> concretes = new ArrayList<>();
        concretes.add(ConcreteStateChecker.getInstance().getNoneConcrete());
        List<ThemeMakeupConcrete> list = categories.get(categoryIndex).getConcreteList(false);
        if (list != null) {
            concretes.addAll(list);
        }
        return concretes;
    }

    private void select(ThemeMakeupCategory category, ThemeMakeupConcrete concrete) {
        selectedConcrete = concrete;
        concreteAdapter.notifyDataSetChanged();
        if (panelEventListener != null) {
            panelEventListener.onConcreteSelected(category, concrete);
        }
    }

    private void onConcreteClick(ThemeMakeupConcrete concrete) {
        if (DownloadStateUtil.getDownloadState(concrete) == DownloadState.FINISH) {
            select(categories.get(categoryIndex), concrete);
        } else {
            if (panelEventListener != null) {
                panelEventListener.onConcreteDownloadStart(concrete);
            }
            presenter.downloadConcrete(concrete, true);
        }
    }

    public void updateExtra(ThemeMakeupExtra extra) {
        this.extra = extra;
        if (ready) {
            applyExtra();
            showCategory(categoryIndex);
        }
    }

    public void setFavorite(ThemeMakeupConcrete concrete, boolean favorite) {
        if (concrete == null) {
            return;
        }
        concrete.setIsFavorite(favorite);
        ConcreteStore.save(concrete);
        concreteAdapter.notifyDataSetChanged();
        if (panelEventListener != null) {
            panelEventListener.onFavoriteStateRefresh();
        }
    }

    /**
     * Redraws the lists, e.g. after the preview ratio changed the panel's background.
     */
    public void refreshStyle(boolean force) {
        if (force || ready) {
            categoryAdapter.notifyDataSetChanged();
            concreteAdapter.notifyDataSetChanged();
        }
    }

    public boolean isPanelReady() {
        return ready;
    }

    public void onHostResume() {
        if (CustomConcreteState.isNeedRefresh() && isAdded()) {
            CustomConcreteState.setNeedRefresh(false);
            presenter.loadCategoryList();
        }
    }

    public boolean shouldHandleStop() {
        return isAdded();
    }

    public void onHostStop() {
        hideLoading();
    }

    public void onHostDestroy() {
        panelEventListener = null;
    }

    private static TextView newItemView(ViewGroup parent) {
        TextView tv = new TextView(parent.getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(24, 12, 24, 12);
        tv.setTextColor(0xFFFFFFFF);
        tv.setBackgroundResource(R.drawable.selfie_makeup_item_bg);
        return tv;
    }

    private static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        ItemHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }

    private class CategoryAdapter extends RecyclerView.Adapter<ItemHolder> {
        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemHolder(newItemView(parent));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            final int index = position;
            holder.textView.setText(categories.get(position).getName());
            holder.textView.setSelected(position == categoryIndex);
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCategory(index);
                }
            });
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    }

    private class ConcreteAdapter extends RecyclerView.Adapter<ItemHolder> {
        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemHolder(newItemView(parent));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            final ThemeMakeupConcrete concrete = currentConcretes().get(position);
            String name = ConcreteStateChecker.NONE_ID.equals(concrete.getMakeupId())
                    ? getString(R.string.beauty_makeup_none) : concrete.getName();
            holder.textView.setText(concrete.getIsFavorite() ? "\u2665 " + name : name);
            holder.textView.setSelected(concrete == selectedConcrete);
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onConcreteClick(concrete);
                }
            });
            holder.textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (panelEventListener != null) {
                        panelEventListener.onFavoriteClick(concrete);
                    }
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return currentConcretes().size();
        }
    }
}
