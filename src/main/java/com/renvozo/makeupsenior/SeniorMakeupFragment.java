package com.renvozo.makeupsenior;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.fragment.BaseFragment;
import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.material.resolve.MakeupPart;
import com.renvozo.makeupsenior.bean.PartItemBean;
import com.renvozo.makeupsenior.configuration.PartEntity;
import com.renvozo.makeupsenior.makeup.PartMakeupProcessor;
import com.renvozo.makeupsenior.model.BeautyFaceLiftManager;
import com.renvozo.makeupsenior.model.MakeupDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The per-part panel of the photo editor: the materials of the selected part with a strength
 * slider, those of its paired part (e.g. the colours) and, for the lips, their finishes; or the
 * face-lift panel for the "beauty" entry. Picking a material selects it for the current face and
 * hands the part to the editor; hair opens the hair brush.
 */
public class SeniorMakeupFragment extends BaseFragment implements PartItemCallbacks.PartItemListener,
        FaceLiftFragment.FaceLiftListener, MouthFragment.MouthListener {

    private static final int FACE_LIFT_CONTAINER_ID = View.generateViewId();
    private static final int MOUTH_CONTAINER_ID = View.generateViewId();

    private final List<ThemeMakeupMaterial> materials = new ArrayList<>();
    private final List<ThemeMakeupMaterial> relationMaterials = new ArrayList<>();
    private BeautySeniorPresenter presenter;
    private RecyclerView listView;
    private RecyclerView relationView;
    private SeekBar strengthBar;
    private FrameLayout faceLiftContainer;
    private FaceLiftFragment faceLiftFragment;
    private FrameLayout mouthContainer;
    private MouthFragment mouthFragment;
    private int partId = -1;
    private long selectedId = -1L;
    private long relationSelectedId = -1L;
    private boolean faceAvailable = true;
    private boolean multiFace;
    private boolean downloading;
    private boolean loading;
    private int faceMode = BeautyFaceLiftManager.FACE_MODE_SINGLE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new BeautySeniorPresenter(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        strengthBar = new SeekBar(inflater.getContext());
        strengthBar.setMax(100);
        strengthBar.setVisibility(View.GONE);
        strengthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                applyStrength(seekBar.getProgress());
            }
        });
        root.addView(strengthBar);
        listView = new RecyclerView(inflater.getContext());
        listView.setLayoutManager(new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.HORIZONTAL,
                false));
        listView.setAdapter(new MaterialAdapter(materials));
        root.addView(listView);
        relationView = new RecyclerView(inflater.getContext());
        relationView.setLayoutManager(new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.HORIZONTAL,
                false));
        relationView.setAdapter(new MaterialAdapter(relationMaterials));
        relationView.setVisibility(View.GONE);
        root.addView(relationView);
        faceLiftContainer = new FrameLayout(inflater.getContext());
        faceLiftContainer.setId(FACE_LIFT_CONTAINER_ID);
        faceLiftContainer.setVisibility(View.GONE);
        root.addView(faceLiftContainer);
        mouthContainer = new FrameLayout(inflater.getContext());
        mouthContainer.setId(MOUTH_CONTAINER_ID);
        mouthContainer.setVisibility(View.GONE);
        root.addView(mouthContainer);
        return root;
    }

    private MakeupPresenter.Callback callback() {
        return getActivity() instanceof MakeupPresenter.Callback ? (MakeupPresenter.Callback) getActivity() : null;
    }

    public void selectPartId(int partId) {
        showPart(partId);
    }

    /** Selects the entry's part; false when there is none. */
    public boolean selectPart(PartEntity entity) {
        if (entity == null) {
            return false;
        }
        showPart(entity.getId());
        return true;
    }

    /** Shows the part's materials (or the face-lift panel). */
    public void showPart(int partId) {
        if (partId == PartEntity.BEAUTY.getId()) {
            this.partId = partId;
            showFaceLift(true);
            return;
        }
        if (partId < 0) {
            return;
        }
        this.partId = partId;
        showFaceLift(false);
        presenter.applyScheme(partId, BeautySeniorPresenter.SchemeApplyType.NONE);
    }

    public void refreshPart(int partId) {
        if (partId == this.partId) {
            showPart(partId);
        }
    }

    /** Opens the part and applies the given material of it (e.g. from a link). */
    public void applyPart(int partId, String makeupId) {
        long id = -1L;
        if (!TextUtils.isEmpty(makeupId)) {
            try {
                id = Long.parseLong(makeupId);
            } catch (NumberFormatException ignored) {
            }
        }
        applyPart(partId, id);
    }

    public void applyPart(int partId, long materialId) {
        this.partId = partId;
        showFaceLift(partId == PartEntity.BEAUTY.getId());
        BeautySeniorPresenter.SchemeApplyType type = BeautySeniorPresenter.SchemeApplyType.SELECT_PART;
        if (materialId > 0) {
            type = BeautySeniorPresenter.SchemeApplyType.SELECT_PART_MAKEUP;
            type.makeupId = materialId;
        }
        presenter.applyScheme(partId, type);
    }

    public void onMaterialChanged(ThemeMakeupMaterial material) {
        if (material != null && material.getPartPosition() == partId) {
            showPart(partId);
        }
    }

    public void onFaceLiftChanged(BeautyFaceLiftManager.FaceLiftPart part) {
        if (faceLiftFragment != null) {
            faceLiftFragment.refreshPartValues(part);
        }
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setState(boolean faceAvailable, boolean enabled) {
        this.faceAvailable = faceAvailable;
        this.loading = !enabled;
    }

    public void setFaceMode(int faceMode) {
        this.faceMode = faceMode;
    }

    public void setFaceAvailable(boolean available) {
        faceAvailable = available;
    }

    public void enableMultiFace() {
        multiFace = true;
    }

    private void showFaceLift(boolean show) {
        if (faceLiftContainer == null) {
            return;
        }
        faceLiftContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        listView.setVisibility(show ? View.GONE : View.VISIBLE);
        relationView.setVisibility(show || relationMaterials.isEmpty() ? View.GONE : View.VISIBLE);
        strengthBar.setVisibility(show || selectedId <= 0 ? View.GONE : View.VISIBLE);
        showMouthTypes(!show && partId == PartPosition.MOUTH.getValue());
        if (show && faceLiftFragment == null) {
            faceLiftFragment = new FaceLiftFragment();
            faceLiftFragment.setListener(this);
            getChildFragmentManager().beginTransaction().replace(FACE_LIFT_CONTAINER_ID, faceLiftFragment)
                    .commitAllowingStateLoss();
        }
    }

    /** The lip finishes of the lips part, checked on the finish the lips wear. */
    private void showMouthTypes(boolean show) {
        mouthContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            return;
        }
        if (mouthFragment == null) {
            mouthFragment = new MouthFragment();
            mouthFragment.setListener(this);
            getChildFragmentManager().beginTransaction().replace(MOUTH_CONTAINER_ID, mouthFragment)
                    .commitAllowingStateLoss();
        }
        mouthFragment.setMouthType((int) MakeupDataManager.getInstance().getPartValue(201,
                MouthType.getDefault().getNativeType()));
    }

    /** A lip finish was picked: the lips are applied again with it. */
    @Override
    public void onMouthChanged(String label, int type) {
        MakeupDataManager.getInstance().applyMaterial(201, type);
        MakeupPresenter.Callback callback = callback();
        PartMakeupProcessor processor = PartMakeupProcessor.getPartMakeup(PartPosition.MOUTH.getValue());
        MakeupPart part = processor == null ? null : processor.getSchemeProcessor();
        if (callback != null && part != null && !loading && faceAvailable) {
            callback.onMakeupPartChanged(part);
        }
    }

    @Override
    public void onPartItemCleared() {
        selectedId = -1L;
    }

    @Override
    public void onPartItemSelected(PartItemBean bean) {
        if (bean == null || bean.getPartId() != partId) {
            return;
        }
        materials.clear();
        if (bean.getPartItem() != null) {
            materials.addAll(bean.getPartItem());
        }
        selectedId = bean.getPartSelectItemId() != -1L ? bean.getPartSelectItemId()
                : MakeupDataManager.getInstance().getMaterialId(partId);
        relationMaterials.clear();
        if (bean.getRelationItem() != null) {
            relationMaterials.addAll(bean.getRelationItem());
        }
        relationSelectedId = bean.getPartRelationSelectId();
        if (listView != null && listView.getAdapter() != null) {
            listView.getAdapter().notifyDataSetChanged();
            relationView.getAdapter().notifyDataSetChanged();
            relationView.setVisibility(relationMaterials.isEmpty() ? View.GONE : View.VISIBLE);
        }
        if (strengthBar != null) {
            int strength = bean.getAlpha() >= 0 ? bean.getAlpha()
                    : MakeupDataManager.getInstance().getStrength(selectedId);
            strengthBar.setProgress(strength < 0 ? 100 : strength);
            strengthBar.setVisibility(selectedId > 0 ? View.VISIBLE : View.GONE);
        }
        if (bean.isMakeup() && selectedId > 0) {
            for (ThemeMakeupMaterial material : materials) {
                if (material.getMaterialId() == selectedId) {
                    applyMaterial(material);
                    break;
                }
            }
        }
    }

    private void applyMaterial(ThemeMakeupMaterial material) {
        MakeupPresenter.Callback callback = callback();
        if (callback == null || loading || downloading || !faceAvailable) {
            return;
        }
        selectedId = material.getMaterialId();
        presenter.saveMaterialSelection(material, partId);
        if (partId == PartPosition.HAIR.getValue()) {
            MakeupDataManager.getInstance().setEffect(partId, selectedId);
            callback.onHairMaskRequested();
        } else {
            PartMakeupProcessor processor = PartMakeupProcessor.getPartMakeup(partId);
            MakeupPart part = processor == null ? null : processor.getSchemeProcessor();
            if (part != null) {
                part.setMaterial(material);
                callback.onMakeupPartChanged(part);
            }
        }
        if (listView != null && listView.getAdapter() != null) {
            listView.getAdapter().notifyDataSetChanged();
        }
        strengthBar.setVisibility(View.VISIBLE);
        int strength = MakeupDataManager.getInstance().getStrength(selectedId);
        strengthBar.setProgress(strength < 0 ? 100 : strength);
    }

    /**
     * A material of the paired part (e.g. the brow colour of the brows) was picked: it is kept
     * under its own part and the part is applied again with it.
     */
    private void applyRelationMaterial(ThemeMakeupMaterial material) {
        MakeupPresenter.Callback callback = callback();
        if (callback == null || loading || downloading || !faceAvailable) {
            return;
        }
        relationSelectedId = material.getMaterialId();
        presenter.saveMaterialSelection(material, material.getPartPosition());
        PartMakeupProcessor processor = PartMakeupProcessor.getPartMakeup(partId);
        MakeupPart part = processor == null ? null : processor.getSchemeProcessor();
        if (part != null) {
            callback.onMakeupPartChanged(part);
        }
        relationView.getAdapter().notifyDataSetChanged();
    }

    private void applyStrength(int strength) {
        MakeupPresenter.Callback callback = callback();
        if (callback == null || selectedId <= 0) {
            return;
        }
        MakeupDataManager.getInstance().saveStrength(selectedId, strength);
        PartPosition position = PartPosition.get(partId);
        if (position == PartPosition.UNKNOWN) {
            return;
        }
        HashMap<PartPosition, Integer> values = new HashMap<>();
        values.put(position, strength);
        callback.onPartValuesChanged(values);
    }

    @Override
    public void refreshView() {
        MakeupPresenter.Callback callback = callback();
        if (callback != null) {
            callback.refreshFaceLift();
        }
    }

    @Override
    public void onPartChanged(BeautyFaceLiftManager.FaceLiftPart part, int value) {
        MakeupPresenter.Callback callback = callback();
        if (callback != null && isResumed()) {
            callback.onFaceLiftChanged(part, value);
        }
    }

    private class MaterialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<ThemeMakeupMaterial> items;

        MaterialAdapter(List<ThemeMakeupMaterial> items) {
            this.items = items;
        }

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
            final ThemeMakeupMaterial material = items.get(position);
            final boolean relation = items == relationMaterials;
            TextView text = (TextView) holder.itemView;
            text.setText(String.valueOf(material.getMaterialId()));
            text.setTextColor(material.getMaterialId() == (relation ? relationSelectedId : selectedId)
                    ? Color.rgb(255, 64, 129) : Color.DKGRAY);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (relation) {
                        applyRelationMaterial(material);
                    } else {
                        applyMaterial(material);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
