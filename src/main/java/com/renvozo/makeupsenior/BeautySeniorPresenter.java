/*
 * Loads the materials for one makeup part off the UI thread and gives the view a PartItemBean
 * holding the list, the current selection, a linked part's list and selection, and the slider
 * alpha. applySchemeAsync cancels any running ApplySchemeTask, so a superseded task delivers
 * nothing. The background step reads MakeupDataManager, MaterialModel and PartModel, and
 * onPostExecute passes the result to the attached PartItemListener. The SchemeApplyType decides
 * whether the selection comes from stored state, is cleared, or is forced to a given makeup id.
 */
package com.renvozo.makeupsenior;

import android.os.AsyncTask;

import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStateUtil;
import com.renvozo.makeupcore.mvp.MvpPresenter;
import com.renvozo.makeupcore.util.CollectionUtils;
import com.renvozo.makeupcore.util.ThreadUtils;
import com.renvozo.makeupcore.util.VersionUtil;
import com.renvozo.makeupeditor.material.errorupload.ErrorUploader;
import com.renvozo.makeupeditor.material.errorupload.MaterialErrorType;
import com.renvozo.makeupsenior.bean.PartItemBean;
import com.renvozo.makeupsenior.model.MakeupDataManager;
import com.renvozo.makeupsenior.model.MaterialModel;
import com.renvozo.makeupsenior.model.PartModel;

import java.util.List;

public class BeautySeniorPresenter extends MvpPresenter<PartItemCallbacks.PartItemListener> {

    private BeautySeniorPresenter.ApplySchemeTask loadTask;

    public BeautySeniorPresenter(PartItemCallbacks.PartItemListener presentedView) {
        super(presentedView);
    }

    public void savePartItemId(int partId, long partItemId) {
        MakeupDataManager.getInstance().setPartItemId(partId, partItemId);
    }

    public void applyScheme(int partId, SchemeApplyType applyType) {
        applySchemeAsync(partId, applyType, true);
    }

    public void applySchemeAsync(int partId, SchemeApplyType applyType, boolean autoScroll) {
        if (loadTask != null) {
            // cancel(true) interrupts the old task, and a cancelled AsyncTask skips onPostExecute,
            // so an older part's result cannot overwrite the newer one.
            loadTask.cancel(true);
        }
        loadTask = new BeautySeniorPresenter.ApplySchemeTask(partId, applyType, autoScroll);
        loadTask.executeOnExecutor(ThreadUtils.getExecutor(), new Void[0]);
    }

    public void saveMaterialSelection(ThemeMakeupMaterial material, int partId) {
        // material must be non-null; only its id is stored for the part.
        long materialId = material.getMaterialId();

        MakeupDataManager.getInstance().setPartMaterialId(partId, materialId);
    }

    public enum SchemeApplyType {
        NONE,
        SELECT_PART_MAKEUP,
        SELECT_PART;

        /**
         * Enum constants are single shared instances, so makeupId set on SELECT_PART_MAKEUP is
         * seen by every later use of that constant until changed; it starts at -1.
         */
        public long makeupId = -1L;

    }

    private class ApplySchemeTask extends AsyncTask<Void, Void, List<ThemeMakeupMaterial>> {
        private BeautySeniorPresenter.SchemeApplyType applyType;
        private PartItemBean partItem;
        private ThemeMakeupMaterial selectedMaterial;

        private ApplySchemeTask(int partId, BeautySeniorPresenter.SchemeApplyType applyType, boolean autoScroll) {
            this.applyType = applyType;
            // A null type is treated as NONE, so the switch below never sees null.
            if (this.applyType == null) {
                this.applyType = BeautySeniorPresenter.SchemeApplyType.NONE;
            }
            this.partItem = new PartItemBean();
            this.partItem.setPartId(partId);
            this.partItem.setAutoScroll(autoScroll);
        }

        protected List<ThemeMakeupMaterial> loadPartItems(Void... params) {
            List<ThemeMakeupMaterial> materials;
            // For part 3 with any type other than NONE, the main list comes from part 601.
            // Example: SELECT_PART on part 3 lists part 601's materials, and the part 3 block
            // below links 601 as well.
            if (applyType != BeautySeniorPresenter.SchemeApplyType.NONE && partItem.getPartId() == 3) {
                materials = MaterialModel.getInstance().getMaterials(601);
            } else {
                materials = MaterialModel.getInstance().getMaterials(partItem.getPartId());
            }
            PartModel.getInstance().selectPart(partItem.getPartId());
            //选中上睫毛
            if (601 == partItem.getPartId()) {
                // If no lower-lash item is stored, 3000003 is used, and the check below treats
                // that id as the no-lash state.
                long partLowerLashesId = MakeupDataManager.getInstance().getPartItemIdOrDefault(3, 3000003L);
                partItem.setPartRelationSelectId(partLowerLashesId);
                List<ThemeMakeupMaterial> lowerLashesMaterials = MaterialModel.getInstance().getMaterials(3);
                partItem.setRelationItem(lowerLashesMaterials);

                // Only when applying a makeup, with a real lower-lash selection and a non-empty
                // list: if that selected lower lash is not fully downloaded, both the stored id
                // and the item fall back to 3000003. A selected lash that is downloaded, or
                // missing from the list, is kept.
                if (applyType == BeautySeniorPresenter.SchemeApplyType.SELECT_PART_MAKEUP && partLowerLashesId != 3000003L && !CollectionUtils.isEmpty(lowerLashesMaterials)) {
                    for (ThemeMakeupMaterial material : lowerLashesMaterials) {
                        //如果下睫毛妆容没有下载，就选中无下睫毛
                        if (partLowerLashesId == material.getMaterialId()
                                && DownloadStateUtil.getDownloadState(material) != DownloadState.FINISH) {
                            MakeupDataManager.getInstance().setPartItemId(3, 3000003L);
                            partItem.setPartRelationSelectId(3000003L);
                            break;
                        }
                    }

                }

            }
            //选中下睫毛
            if (3 == partItem.getPartId()) {
                // Each of these blocks pairs a part with a linked part (3 with 601, 4 with 401, 10
                // with 1001, 11 with 1101) and copies that part's stored selection and material
                // list into the item.
                long partUpperLashesId = MakeupDataManager.getInstance().getPartItemId(601);
                partItem.setPartRelationSelectId(partUpperLashesId);
                List<ThemeMakeupMaterial> upperLashesMaterials = MaterialModel.getInstance().getMaterials(601);
                partItem.setRelationItem(upperLashesMaterials);
            }
            if (4 == partItem.getPartId()) {
                long partContourItemId = MakeupDataManager.getInstance().getPartItemId(401);
                partItem.setPartRelationSelectId(partContourItemId);

                List<ThemeMakeupMaterial> relationItem = MaterialModel.getInstance().getMaterials(401);
                partItem.setRelationItem(relationItem);

            }
            if (10 == partItem.getPartId()) {
                long partContourItemId = MakeupDataManager.getInstance().getPartItemId(1001);
                partItem.setPartRelationSelectId(partContourItemId);

                List<ThemeMakeupMaterial> relationItem = MaterialModel.getInstance().getMaterials(1001);
                partItem.setRelationItem(relationItem);
            }
            if (11 == partItem.getPartId()) {
                long partHightLightItemId = MakeupDataManager.getInstance().getPartItemId(1101);
                partItem.setPartRelationSelectId(partHightLightItemId);

                List<ThemeMakeupMaterial> relationItem = MaterialModel.getInstance().getMaterials(1101);
                partItem.setRelationItem(relationItem);
            }
            // The selection is set only for lists with at least two entries; a null, empty or
            // single-entry list leaves the item's selection as PartItemBean sets it.
            if (materials != null && materials.size() > 1) {
                switch (applyType) {
                    case SELECT_PART_MAKEUP:
                        boolean find = false;
                        long materialId = applyType.makeupId;
                        for (ThemeMakeupMaterial material : materials) {
                            if (material.getMaterialId() == materialId) {
                                partItem.setPartSelectItemId(applyType.makeupId);
                                partItem.setIsMakeup(true);
                                selectedMaterial = material;
                                find = true;
                                break;
                            }
                        }
                        // When the id is not in the list, the error is reported and the item's
                        // selection and makeup flag are left as they were.
                        if (!find) {
                            ErrorUploader.upload(MaterialErrorType.MATERIAL_ID_ERROR, "", "", "", "素材ID不存在");
                        }

                        break;
                    case SELECT_PART:
                        // -1 means no selection, which also skips the alpha lookup below.
                        partItem.setPartSelectItemId(-1L);
                        partItem.setIsMakeup(false);
                        break;
                    case NONE:
                        partItem.setPartSelectItemId(MakeupDataManager.getInstance().getPartItemId(partItem.getPartId()));
                        partItem.setIsMakeup(false);
                        break;
                    default:
                        break;
                }
            }

            // Upper and lower lashes both use the alpha stored for the upper-lash item, part 12
            // uses the secondary alpha, and every other part uses the alpha of its own selected
            // item.
            if (partItem.getPartSelectItemId() != -1L) {
                if (partItem.getPartId() == 601 || partItem.getPartId() == 3) {
                    long upperLashItemId = MakeupDataManager.getInstance().getPartItemId(601);
                    partItem.setAlpha(MakeupDataManager.getInstance().getAlpha(upperLashItemId));
                } else {
                    if (partItem.getPartId() == 12) {
                        partItem.setAlpha(MakeupDataManager.getInstance().getSecondaryAlpha(partItem.getPartSelectItemId()));
                    } else {
                        partItem.setAlpha(MakeupDataManager.getInstance().getAlpha(partItem.getPartSelectItemId()));
                    }
                }
            }

            return materials;
        }

        /**
         * Runs on the main thread. A forced makeup whose version range is not always allowed is
         * shown as cleared: the listener hears onPartItemCleared and then gets the item with no
         * selection. Without an attached view nothing is delivered, and the selection is left
         * unchanged.
         */
        protected void deliverResult(List<ThemeMakeupMaterial> materials) {
            partItem.setPartItem(materials);
            if (selectedMaterial != null && !VersionUtil.isAlwaysAllowed(selectedMaterial.getMaxVersion(), selectedMaterial.getMinVersion())) {
                PartItemCallbacks.PartItemListener listener = getView();
                if (listener != null) {
                    listener.onPartItemCleared();
                    partItem.setPartSelectItemId(-1L);
                    partItem.setIsMakeup(false);
                    listener.onPartItemSelected(partItem);
                }
            } else {
                PartItemCallbacks.PartItemListener listener = getView();
                if (listener != null) {
                    listener.onPartItemSelected(partItem);
                }
            }
        }

        @Override
        protected List<ThemeMakeupMaterial> doInBackground(Void... params) {
            return loadPartItems(params);
        }

        @Override
        protected void onPostExecute(List<ThemeMakeupMaterial> materials) {
            deliverResult(materials);
        }
    }
}
