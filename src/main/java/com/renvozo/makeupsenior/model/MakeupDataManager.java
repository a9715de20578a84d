package com.renvozo.makeupsenior.model;

import android.util.SparseArray;

import com.renvozo.makeupcore.bean.RecentMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupConcreteConfig;
import com.renvozo.makeupcore.modular.extra.MaterialManageExtra;
import com.renvozo.makeupsenior.bean.FaceMakeupState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The makeup chosen in the photo editor, per face (key "face_" + index): the material selected
 * for each part, the values mixed into the result, the strengths (alphas) by material and the
 * theme look. The part callers use two naming families for the same operations (select /
 * active, apply / mixed value, strength / alpha); both are kept.
 */
public class MakeupDataManager {

    /** Part ids mapped to the material used when nothing was chosen. */
    private static final SparseArray<Long> DEFAULTS = new SparseArray<>();

    static {
        DEFAULTS.put(1, 1000001L);
        DEFAULTS.put(2, 2000053L);
        DEFAULTS.put(3, 3000003L);
        DEFAULTS.put(4, 4000001L);
        DEFAULTS.put(5, 5000001L);
        DEFAULTS.put(6, 6000001L);
        DEFAULTS.put(7, 7000001L);
        DEFAULTS.put(8, 8000001L);
        DEFAULTS.put(9, 9000001L);
        DEFAULTS.put(10, 10000001L);
        DEFAULTS.put(11, 11000001L);
        DEFAULTS.put(12, 12000001L);
        DEFAULTS.put(401, 40001L);
        DEFAULTS.put(601, 60001L);
        DEFAULTS.put(1001, 100001L);
        DEFAULTS.put(1101, 110001L);
    }

    private static final MakeupDataManager INSTANCE = new MakeupDataManager();

    private final HashMap<String, FaceMakeupState> faceStates = new HashMap<>();
    private final HashMap<Long, Integer> strengths = new HashMap<>();
    private final HashMap<Long, Integer> currentAlphas = new HashMap<>();
    private final HashMap<Long, Integer> hairAlphas = new HashMap<>();
    private long currentFace = 0;
    private long hairMaterialId = -1L;
    private RecentMakeupConcrete recent;
    private String pausedState;

    public static MakeupDataManager getInstance() {
        return INSTANCE;
    }

    public synchronized void reset() {
        faceStates.clear();
        strengths.clear();
        currentAlphas.clear();
        hairAlphas.clear();
        currentFace = 0;
        hairMaterialId = -1L;
        recent = null;
    }

    public synchronized void setCurrentFace(long face) {
        currentFace = face;
    }

    public synchronized long getCurrentFace() {
        return currentFace;
    }

    private FaceMakeupState state() {
        String key = "face_" + Math.max(0L, currentFace);
        FaceMakeupState state = faceStates.get(key);
        if (state == null) {
            state = new FaceMakeupState();
            faceStates.put(key, state);
        }
        return state;
    }

    public synchronized HashMap<String, FaceMakeupState> getAllFaceMakeupState() {
        return new HashMap<>(faceStates);
    }

    public synchronized void removeFace(int face) {
        faceStates.remove("face_" + face);
    }

    /** The look of each face, for the material manager. */
    public synchronized List<MaterialManageExtra.FaceMakeup> getFaceMakeups() {
        List<MaterialManageExtra.FaceMakeup> list = new ArrayList<>();
        for (Map.Entry<String, FaceMakeupState> entry : faceStates.entrySet()) {
            MaterialManageExtra.FaceMakeup makeup = new MaterialManageExtra.FaceMakeup();
            try {
                makeup.mFace = Integer.parseInt(entry.getKey().substring("face_".length()));
            } catch (NumberFormatException e) {
                continue;
            }
            ThemeMakeupConcrete concrete = entry.getValue().getThemeMakeupConcrete();
            makeup.mMakeupId = concrete == null ? "-1" : concrete.getMakeupId();
            list.add(makeup);
        }
        return list;
    }

    // ----- theme look

    public synchronized ThemeMakeupConcrete getConcrete() {
        return state().getThemeMakeupConcrete();
    }

    public synchronized void setConcrete(ThemeMakeupConcrete concrete) {
        state().setThemeMakeupConcrete(concrete);
        if (concrete != null && state().getDefaultThemeMakeupConcrete() == null) {
            state().setDefaultThemeMakeupConcrete(concrete);
        }
    }

    public void setThemeMakeupConcrete(ThemeMakeupConcrete concrete) {
        setConcrete(concrete);
    }

    /** The look of the current face as a record for the recent list. */
    public synchronized RecentMakeupConcrete getRecent() {
        if (recent != null) {
            return recent;
        }
        ThemeMakeupConcrete concrete = getConcrete();
        if (concrete == null) {
            return null;
        }
        RecentMakeupConcrete record = new RecentMakeupConcrete();
        record.setMakeupId(concrete.getMakeupId());
        record.setCategoryId(concrete.getCategoryId());
        record.setName(concrete.getName());
        record.setCover(concrete.getCover());
        record.setThemeMakeupConcreteConfigList(concrete.getThemeMakeupConcreteConfigList() == null ? null
                : new ArrayList<ThemeMakeupConcreteConfig>(concrete.getThemeMakeupConcreteConfigList()));
        return record;
    }

    public synchronized void saveRecent(RecentMakeupConcrete recent) {
        this.recent = recent;
    }

    public synchronized RecentMakeupConcrete getDefaultRecentMakeup() {
        ThemeMakeupConcrete concrete = state().getDefaultThemeMakeupConcrete();
        if (concrete == null) {
            return null;
        }
        RecentMakeupConcrete record = new RecentMakeupConcrete();
        record.setMakeupId(concrete.getMakeupId());
        record.setName(concrete.getName());
        return record;
    }

    // ----- part selection

    /** The material chosen for the part, or -1. */
    public synchronized long getMaterialId(int part) {
        Long id = state().getPartMaterials().get(part);
        return id == null ? -1L : id;
    }

    public synchronized long getSelectedMaterialId(int part, long defaultId) {
        Long id = state().getPartMaterials().get(part);
        return id == null ? defaultId : id;
    }

    /** The material chosen for the part, or the given id. */
    public synchronized long getOrDefault(int part, long defaultId) {
        return getSelectedMaterialId(part, defaultId);
    }

    public long getDefault(int part) {
        return getDefaultMaterialId(part);
    }

    /** The part's default material, or -1 when it has none. */
    public long getDefaultMaterialId(int part) {
        Long id = DEFAULTS.get(part);
        return id == null ? -1L : id;
    }

    public synchronized void setSelected(int part, long materialId) {
        state().getPartMaterials().put(part, materialId);
        if (state().getDefaultPartMaterials().get(part) == null) {
            state().getDefaultPartMaterials().put(part, materialId);
        }
    }

    public void saveActiveMaterialId(int part, long materialId) {
        setSelected(part, materialId);
    }

    /** Drops the part's selection when it still names the material (-1 drops any). */
    public synchronized void clearSelected(int part, long materialId) {
        Long id = state().getPartMaterials().get(part);
        if (id != null && (materialId == -1L || id == materialId)) {
            state().getPartMaterials().remove(part);
        }
    }

    public void saveInactiveMaterialId(int part, long materialId) {
        clearSelected(part, materialId);
    }

    /** Records the value mixed into the result for the part (a material id or a sub type). */
    public synchronized void applyMaterial(int part, long value) {
        state().getMixedPartValues().put(part, value);
    }

    public void saveMixedPartValue(int part, long value) {
        applyMaterial(part, value);
    }

    public synchronized long getMixedPartValue(int part, long defaultValue) {
        Long value = state().getMixedPartValues().get(part);
        return value == null ? defaultValue : value;
    }

    public long getPartValue(int part, long defaultValue) {
        return getMixedPartValue(part, defaultValue);
    }

    public synchronized void saveHairMaterialId(long materialId) {
        hairMaterialId = materialId;
        state().getMixedPartValues().put(12, materialId);
    }

    public synchronized long getHairMaterialId() {
        return hairMaterialId;
    }

    // ----- part panel items

    public synchronized long getPartItemId(int part) {
        Long id = state().getPartItems().get(part);
        return id == null ? -1L : id;
    }

    public synchronized long getPartItemIdOrDefault(int part, long defaultId) {
        Long id = state().getPartItems().get(part);
        return id == null ? defaultId : id;
    }

    public synchronized void setPartItemId(int part, long itemId) {
        state().getPartItems().put(part, itemId);
    }

    public void setPartMaterialId(int part, long materialId) {
        setPartItemId(part, materialId);
        setSelected(part, materialId);
    }

    // ----- effects (hair colour, pupil ...) chosen outside the part list

    public synchronized void setEffect(int part, long effectId) {
        state().getEffects().put(part, effectId);
    }

    public synchronized long getEffectId(int part) {
        Long id = state().getEffects().get(part);
        if (id != null) {
            return id;
        }
        return getMaterialId(part);
    }

    // ----- strengths (alphas, 0..100; -1 when none was stored)

    public synchronized int getStrength(long materialId) {
        Integer value = strengths.get(materialId);
        return value == null ? -1 : value;
    }

    public int getAlpha(long materialId) {
        return getStrength(materialId);
    }

    public synchronized void saveStrength(long materialId, int strength) {
        strengths.put(materialId, strength);
        state().getMakeupIntensities().put(String.valueOf(materialId), strength);
    }

    public void saveAlpha(long materialId, int alpha) {
        saveStrength(materialId, alpha);
    }

    /** Stores the strength only when none was stored yet. */
    public synchronized void initStrength(long materialId, int strength) {
        if (!strengths.containsKey(materialId)) {
            saveStrength(materialId, strength);
        }
    }

    public synchronized void saveCurrentAlpha(long materialId, int alpha) {
        currentAlphas.put(materialId, alpha);
    }

    /** The alpha last applied for the material (which may differ from the stored strength). */
    public synchronized int getSecondaryAlpha(long materialId) {
        Integer value = currentAlphas.get(materialId);
        return value == null ? getStrength(materialId) : value;
    }

    public synchronized int getHairAlpha(long materialId) {
        Integer value = hairAlphas.get(materialId);
        return value == null ? -1 : value;
    }

    public synchronized void saveHairAlpha(long materialId, int alpha) {
        hairAlphas.put(materialId, alpha);
    }

    // ----- pause / resume

    /** Remembers the state when the editor pauses, and returns it as text. */
    public synchronized String saveState() {
        FaceMakeupState state = faceStates.get("face_" + Math.max(0L, currentFace));
        pausedState = state == null ? "" : state.toString();
        return pausedState;
    }

    public synchronized void restoreState() {
        pausedState = null;
    }
}
