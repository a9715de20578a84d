/*
 * Base for one makeup part at a fixed position. It holds the chosen material and display state and
 * builds the AR plist data that subclasses apply through applyTo. The loaders look the material up
 * in MaterialRepository and pick either downloaded external files or bundled assets as storage.
 * They then build the picture-scene path for the part position and hand it to PlistDataLoader.
 * Identity is the part id alone, and clearNewSignFlag writes the material back to the repository.
 */
package com.renvozo.makeupeditor.material.resolve;

import com.renvozo.makeup.library.arcorekit.edit.ar.ARController;
import com.renvozo.makeup.library.arcorekit.edit.ar.ARParamsHolder;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.GenericPlistData;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.MouthPlistData;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.extra.ExtraPlistData;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupeditor.config.MaterialConfig;
import com.renvozo.makeupeditor.data.db.MaterialRepository;
import com.renvozo.makeupeditor.configuration.MaterialIdChecks;
import com.renvozo.makeupeditor.configuration.MaterialStorage;
import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.material.PlistDataLoader;

public abstract class MakeupPart {

    /**
     * 部位编号
     */
    protected int partId;

    /**
     * Not assigned in this class; loadPlist and loadMouthPlist look the repository up by this id,
     * not by the held material.
     */
    protected long materialId;
    protected int strength = 1;
    protected boolean visible = true;
    protected boolean pendingSync = false;
    private ThemeMakeupMaterial material;
    protected boolean active = true;
    protected int slot = -1;

    public MakeupPart(int pos) {
        this.partId = pos;
    }

    /**
     * Sets the update flag to "-1" and persists the material; a repository exception is only
     * printed, so callers never see a failure.
     */
    private void markUpdated(ThemeMakeupMaterial material) {
        if (material == null) {
            return;
        }
        material.setUpdateFlag("-1");
        try {
            MaterialRepository.update(material);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getPartId() {
        return partId;
    }

    /**
     * Uses the id passed in, not the materialId field, and returns null when the repository has no
     * such material.
     */
    public ExtraPlistData loadExtra(PartPosition partPosition, long materialId) {
        ThemeMakeupMaterial material = MaterialRepository.findById(materialId);
        if (material == null) {
            return null;
        }
        boolean downloaded = material.downloadedFromOnline();
        // Asset color ids are always read from bundled assets, even when the material reports an
        // online download.
        if (MaterialIdChecks.isAssetColor(materialId)) {
            downloaded = false;
        }
        MaterialStorage storage = downloaded
                ? MaterialStorage.EXTERNAL_FILES
                : MaterialStorage.ASSETS;

        String plistPath = storage.appendAbsolutePath(MaterialStorage.Module.DEFAULT, MaterialStorage.Module.Scene.PICTURE,
                partPosition, materialId);
        return PlistDataLoader.loadColorData(plistPath);
    }

    public GenericPlistData loadPlist(PartPosition partPosition) {
        ThemeMakeupMaterial theMaterial = MaterialRepository.findById(materialId);
        if (theMaterial == null) {
            return null;
        }
        boolean downloaded = theMaterial.downloadedFromOnline();
        // Same override as loadExtra, but keyed on asset material ids and checked against the
        // repository record's id.
        if (MaterialIdChecks.isAssetMaterial(theMaterial.getMaterialId())) {
            downloaded = false;
        }
        MaterialStorage storage = downloaded
                ? MaterialStorage.EXTERNAL_FILES
                : MaterialStorage.ASSETS;

        String plistPath = storage.appendAbsolutePath(MaterialStorage.Module.DEFAULT, MaterialStorage.Module.Scene.PICTURE,
                partPosition, theMaterial.getMaterialId());
        return PlistDataLoader.loadPlistData(partPosition.getARPlistDataType(), plistPath, storage.getRootPath());
    }

    protected MouthPlistData loadMouthPlist(MouthType mouthType) {
        ThemeMakeupMaterial theMaterial = MaterialRepository.findById(materialId);
        if (theMaterial == null) {
            return null;
        }
        // Storage here depends only on the download flag, and the position is always MOUTH
        // whatever partId holds.
        boolean downloaded = theMaterial.downloadedFromOnline();
        MaterialStorage storage = downloaded
                ? MaterialStorage.EXTERNAL_FILES
                : MaterialStorage.ASSETS;

        String plistPath = storage.appendAbsolutePath(MaterialStorage.Module.DEFAULT, MaterialStorage.Module.Scene.PICTURE, PartPosition.MOUTH, theMaterial.getMaterialId());
        return PlistDataLoader.loadMouthPlistData(mouthType, plistPath, storage.getRootPath());
    }

    public void setStrength(int strength) {
        this.strength = strength;

    }

    public void setMaterial(ThemeMakeupMaterial themeItem) {
        this.material = themeItem;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public abstract boolean applyTo(ARController arController, ARParamsHolder arParamsHolder);

    public long getMaterialId() {
        return materialId;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getSlot() {
        return slot;
    }

    public ThemeMakeupMaterial getMaterial() {
        return material;
    }

    public abstract MaterialConfig createConfig();

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode use partId only, so parts at the same position with different
        // materials count as one entry in sets and maps.
        return o instanceof MakeupPart && ((MakeupPart) o).partId == partId;
    }

    protected void clearNewSignFlag() {
        ThemeMakeupMaterial material = this.material;
        if (material == null) {
            return;
        }
        // Only a flagged material is persisted; the in-memory flag is reset afterwards even if the
        // repository update threw.
        if (material.isNeedClearNewSign()) {
            markUpdated(material);
        }
        material.setNeedClearNewSign(false);

    }

    public boolean isSelectable() {
        return true;
    }

    @Override
    public int hashCode() {
        return partId;
    }

    @Override
    public String toString() {
        return getClass().getName() + "@" + partId;
    }
}
