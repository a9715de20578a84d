package com.renvozo.makeupsenior;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.ARPlistDataType;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupConcreteConfig;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.fragment.BaseFragment;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.data.db.MaterialRepository;
import com.renvozo.makeupeditor.material.resolve.MakeupPart;
import com.renvozo.makeupeditor.material.thememakeup.manager.ConcreteStateChecker;
import com.renvozo.makeupeditor.state.EditorState;
import com.renvozo.makeupsenior.makeup.ClearMakeup;
import com.renvozo.makeupsenior.makeup.PartMakeupProcessor;
import com.renvozo.makeupsenior.model.MakeupDataManager;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * The theme makeup list of the photo editor: "none" first, then the looks of every category.
 * Picking a look selects its materials (with their strengths) for the current face and hands
 * each part to the editor. Above the list: fine-tuning a face and, with several faces, choosing
 * the face to edit.
 */
public class MakeupListFragment extends BaseFragment {

    public static final String TAG = "MakeupListFragment";

    private final List<ThemeMakeupConcrete> concretes = new ArrayList<>();
    private RecyclerView listView;
    private TextView fineTuneView;
    private TextView selectFaceView;
    private ViewGroup animContainer;
    private String selectedId;
    private boolean faceAvailable = true;
    private boolean multiFace;
    private boolean loading;
    private boolean panelVisible;

    public static MakeupListFragment newInstance() {
        return new MakeupListFragment();
    }

    /** The container the editor animates the selection into. */
    public void attachContainer(ViewGroup container) {
        animContainer = container;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout actions = new LinearLayout(inflater.getContext());
        fineTuneView = addAction(actions, R.string.beauty_fine_tune, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof MakeupPresenter.Callback) {
                    ((MakeupPresenter.Callback) getActivity()).onFaceAdjustRequested();
                }
            }
        });
        selectFaceView = addAction(actions, R.string.beauty_select_face, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof MakeupPresenter.Callback) {
                    ((MakeupPresenter.Callback) getActivity()).onMultiFaceRequested();
                }
            }
        });
        root.addView(actions);
        listView = new RecyclerView(inflater.getContext());
        listView.setLayoutManager(new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.HORIZONTAL,
                false));
        listView.setAdapter(new ConcreteAdapter());
        root.addView(listView);
        refreshItems();
        refreshActions();
        return root;
    }

    private static TextView addAction(LinearLayout row, int textId, View.OnClickListener listener) {
        TextView action = new TextView(row.getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                row.getResources().getDisplayMetrics());
        action.setPadding(padding, padding, padding, padding);
        action.setText(textId);
        action.setOnClickListener(listener);
        row.addView(action);
        return action;
    }

    /** Fine-tuning needs a face; choosing the face to edit needs several. */
    private void refreshActions() {
        if (fineTuneView != null) {
            fineTuneView.setVisibility(faceAvailable ? View.VISIBLE : View.GONE);
            selectFaceView.setVisibility(faceAvailable && multiFace ? View.VISIBLE : View.GONE);
        }
    }

    /** Reads the looks again and shows them. */
    public void refreshItems() {
        concretes.clear();
        concretes.add(ConcreteStateChecker.getInstance().getNoneConcrete());
        for (ThemeMakeupCategory category : ConcreteStateChecker.getInstance().loadCategories(true)) {
            List<ThemeMakeupConcrete> list = category.getConcreteList(true);
            if (list == null) {
                continue;
            }
            for (ThemeMakeupConcrete concrete : list) {
                if (ConcreteStateChecker.isSupported(concrete)) {
                    concretes.add(concrete);
                }
            }
        }
        ThemeMakeupConcrete current = MakeupDataManager.getInstance().getConcrete();
        selectedId = current == null ? null : current.getMakeupId();
        if (listView != null && listView.getAdapter() != null) {
            listView.getAdapter().notifyDataSetChanged();
        }
    }

    public void setPanelVisible(boolean visible) {
        panelVisible = visible;
    }

    public void enableMultiFace() {
        multiFace = true;
        refreshActions();
    }

    public void setFaceAvailable(boolean available) {
        faceAvailable = available;
        refreshActions();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void onShown() {
        scrollToSelected();
    }

    public void scrollToSelected() {
        if (listView == null) {
            return;
        }
        for (int i = 0; i < concretes.size(); i++) {
            if (TextUtils.equals(concretes.get(i).getMakeupId(), selectedId)) {
                listView.scrollToPosition(i);
                return;
            }
        }
    }

    public void clearSelection() {
        selectedId = null;
        if (listView != null && listView.getAdapter() != null) {
            listView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * A material came from an operation entry (downloaded to the cache path): the look that uses
     * it is applied.
     */
    public void applyMaterial(long materialId, String cachePath) {
        for (ThemeMakeupConcrete concrete : concretes) {
            List<ThemeMakeupConcreteConfig> configs = concrete.getThemeMakeupConcreteConfigList();
            if (configs == null) {
                continue;
            }
            for (ThemeMakeupConcreteConfig config : configs) {
                if (config.getPartMaterialId() == materialId) {
                    applyConcrete(concrete);
                    return;
                }
            }
        }
    }

    /**
     * Selects the look for the current face and hands each of its parts to the editor; "none"
     * clears the makeup.
     */
    public void applyConcrete(ThemeMakeupConcrete concrete) {
        if (concrete == null || loading || !faceAvailable) {
            return;
        }
        MakeupPresenter.Callback callback = getActivity() instanceof MakeupPresenter.Callback
                ? (MakeupPresenter.Callback) getActivity() : null;
        if (callback == null) {
            return;
        }
        selectedId = concrete.getMakeupId();
        EditorState.getInstance().setMode(EditorState.MODE_THEME);
        MakeupDataManager manager = MakeupDataManager.getInstance();
        List<ThemeMakeupConcreteConfig> configs = concrete.getThemeMakeupConcreteConfigList();
        if (ConcreteStateChecker.NONE_ID.equals(concrete.getMakeupId()) || configs == null) {
            manager.setConcrete(concrete);
            clearParts(callback, EnumSet.noneOf(ARPlistDataType.class));
        } else {
            // A look replaces the makeup: the parts it doesn't list are cleared first.
            Set<ARPlistDataType> listed = EnumSet.noneOf(ARPlistDataType.class);
            for (ThemeMakeupConcreteConfig config : configs) {
                ThemeMakeupMaterial material = materialOf(config);
                ARPlistDataType type = material == null ? null : PartPosition.get(partIdOf(material)).getARPlistDataType();
                if (type != null) {
                    listed.add(type);
                }
            }
            clearParts(callback, listed);
            for (ThemeMakeupConcreteConfig config : configs) {
                ThemeMakeupMaterial material = materialOf(config);
                if (material == null) {
                    continue;
                }
                int partId = partIdOf(material);
                manager.setSelected(partId, material.getMaterialId());
                manager.saveStrength(material.getMaterialId(), config.getFilter());
                if (partId == PartPosition.MOUTH.getValue()) {
                    manager.applyMaterial(201, config.getMouthType());
                }
                PartMakeupProcessor processor = PartMakeupProcessor.getPartMakeup(
                        partId == PartPosition.BLUSHER_COLOR.getValue() ? PartPosition.BLUSHER.getValue() : partId);
                MakeupPart part = processor == null ? null : processor.getSchemeProcessor();
                if (part != null) {
                    part.setMaterial(material);
                    // A part applied as part of a look keeps the look selected.
                    part.setVisible(false);
                    callback.onMakeupPartChanged(part);
                }
            }
            manager.setConcrete(concrete);
            if (!TextUtils.isEmpty(concrete.getName())) {
                callback.setTitle(true, concrete.getName(), true);
            }
        }
        if (TextUtils.isEmpty(concrete.getAdPic())) {
            callback.onAdLoadFailed();
        } else {
            callback.onAdLoaded(concrete);
        }
        if (listView != null && listView.getAdapter() != null) {
            listView.getAdapter().notifyDataSetChanged();
        }
    }

    /** Each part is cleared on its own (the clear part's strength names the part), but those of the kept types. */
    private static void clearParts(MakeupPresenter.Callback callback, Set<ARPlistDataType> kept) {
        for (PartPosition position : PartPosition.values()) {
            if (position.getValue() > 0 && position.getValue() <= PartPosition.HAIR.getValue()
                    && !kept.contains(position.getARPlistDataType())) {
                ClearMakeup clear = new ClearMakeup();
                clear.setStrength(position.getValue());
                clear.setVisible(false);
                callback.onMakeupPartChanged(clear);
            }
        }
    }

    private static ThemeMakeupMaterial materialOf(ThemeMakeupConcreteConfig config) {
        ThemeMakeupMaterial material = config.getThemeMakeupMaterial();
        return material != null ? material : MaterialRepository.findById(config.getPartMaterialId());
    }

    private static int partIdOf(ThemeMakeupMaterial material) {
        return material.getNativePosition() != 0 ? material.getNativePosition() : material.getPartPosition();
    }

    private class ConcreteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                    parent.getResources().getDisplayMetrics());
            text.setPadding(padding, padding, padding, padding);
            text.setGravity(Gravity.CENTER);
            return new RecyclerView.ViewHolder(text) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final ThemeMakeupConcrete concrete = concretes.get(position);
            TextView text = (TextView) holder.itemView;
            String name = concrete.getName();
            text.setText(TextUtils.isEmpty(name) ? (ConcreteStateChecker.NONE_ID.equals(concrete.getMakeupId())
                    ? getString(R.string.beauty_makeup_none) : concrete.getMakeupId()) : name);
            text.setTextColor(TextUtils.equals(concrete.getMakeupId(), selectedId) ? Color.rgb(255, 64, 129)
                    : Color.DKGRAY);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyConcrete(concrete);
                }
            });
        }

        @Override
        public int getItemCount() {
            return concretes.size();
        }
    }
}
