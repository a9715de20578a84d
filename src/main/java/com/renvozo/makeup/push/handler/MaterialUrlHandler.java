/*
 * Opens material screens from a link that carries a "materialid" query parameter. The id is parsed
 * as a long and looked up through ThemeMakeupCategoryDao. A normal category outside the recommend
 * tab opens its detail page stacked above the material center. Every other case (missing,
 * non-numeric or unknown id, non-normal type, recommend tab) falls back to the material center
 * alone. For an outer push, a ClassFilter event is posted and the main screen is placed at the
 * bottom of the launched stack. handle returns true in every case.
 */
package com.renvozo.makeup.push.handler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.home.MakeupMainActivity;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.modular.extra.MaterialCenterExtra;
import com.renvozo.makeupcore.modular.extra.MaterialDetailExtra;
import com.renvozo.makeupcore.modular.model.ClassFilter;
import com.renvozo.makeupcore.modular.router.MaterialCenterModuleRouter;
import com.renvozo.makeupeditor.data.category.ThemeMakeupCategoryDao;

import org.greenrobot.eventbus.EventBus;

/**
 * 美妆素材跳转处理类
 */
public class MaterialUrlHandler extends ProtocolJumpHandler {
    private static final String TAG = "Debug_" + MaterialUrlHandler.class.getSimpleName();

    @Override
    public boolean handle(Uri data, final Activity currentActivity) {
        String categoryId = data.getQueryParameter("materialid");
        // A null or empty id is logged, falls back to the material center, and still counts as
        // handled.
        if (TextUtils.isEmpty(categoryId)) {
            Debug.e(TAG, "categoryId id illegal...categoryId=" + categoryId);
            openMaterialCenter(currentActivity);
            return true;
        }
        long id;
        try {
            // Text such as "12a", or a value outside the long range, throws NumberFormatException
            // and takes the same fallback.
            id = Long.parseLong(categoryId);
        } catch (NumberFormatException e) {
            Debug.e(TAG, "categoryId id illegal...categoryId=" + categoryId);
            openMaterialCenter(currentActivity);
            return true;
        }
        ThemeMakeupCategory category = ThemeMakeupCategoryDao.getCategory(id);
        if (category == null) {
            Debug.e(TAG, "category is not exist,categoryId=" + categoryId);
            openMaterialCenter(currentActivity);
        } else {
            boolean isRecommend = MaterialCenterModuleRouter.isRecommendTab(category.getTabId());
            boolean isNormal = category.getType() == ThemeMakeupCategory.Type.NORMAL;
            // The detail page opens only when both conditions hold; a normal category on the
            // recommend tab, or any non-normal type, goes to the center instead. The detail page's
            // grid flag comes from the category's tab.
            if (isNormal && !isRecommend) {
                openMaterialDetail(currentActivity
                        , id
                        , MaterialCenterModuleRouter.isGridStyleTab(category.getTabId()));
            } else {
                Debug.e(TAG, "category is illegal,isNormal=" + isNormal + ",isRecommend=" + isRecommend);
                openMaterialCenter(currentActivity);
            }
        }
        return true;
    }

    /**
     * A null center intent from the router means nothing is started and no event is posted.
     */
    private void openMaterialCenter(final Activity currentActivity) {
        final MaterialCenterExtra centerExtra = new MaterialCenterExtra();
        centerExtra.mFrom = 1;
        centerExtra.mOnlySupportReal = true;
        centerExtra.mMaterialManageExtra.mOnlySupportReal = true;
        final Intent centerIntent = MaterialCenterModuleRouter.getCenterIntent(currentActivity, centerExtra);
        if (centerIntent == null) {
            return;
        }
        // CLEAR_TOP with SINGLE_TOP reuses an existing center instance and removes screens above
        // it, instead of stacking a second copy.
        centerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (isFromOuterPush(currentActivity)) {
            EventBus.getDefault().post(new ClassFilter());
            currentActivity.startActivities(new Intent[]{MakeupMainActivity.createIntent(currentActivity, null)
                    , centerIntent});
        } else {
            currentActivity.startActivity(centerIntent);
        }
    }

    /**
     * @param packageId 组合id
     */
    private void openMaterialDetail(final Activity currentActivity, final long packageId, final boolean isGrid) {
        // The detail intent is launched after the center intent in the same array, so Back from
        // the detail page lands on the center.
        final MaterialDetailExtra detailExtra = new MaterialDetailExtra();
        detailExtra.mPackageId = packageId;
        detailExtra.mGridStyle = isGrid;
        detailExtra.mStartWithFutureResult = false;
        detailExtra.mOnlySupportReal = true;
        final Intent detailIntent = MaterialCenterModuleRouter.getDetailIntent(currentActivity, detailExtra);
        // The entry is logged before the center intent is checked, so it is recorded even when the
        // null check below returns without starting anything.
        MaterialCenterModuleRouter.logDetailEnterFromScheme(packageId);

        final MaterialCenterExtra centerExtra = new MaterialCenterExtra();
        centerExtra.mFrom = 1;
        centerExtra.mOnlySupportReal = true;
        centerExtra.mMaterialManageExtra.mOnlySupportReal = true;
        final Intent centerIntent = MaterialCenterModuleRouter.getCenterIntent(currentActivity, centerExtra);
        // If the center intent is null, neither the center nor the detail page is started.
        if (null == centerIntent) {
            return;
        }
        if (isFromOuterPush(currentActivity)) {
            EventBus.getDefault().post(new ClassFilter());
            currentActivity.startActivities(new Intent[]{MakeupMainActivity.createIntent(currentActivity, null)
                    , centerIntent, detailIntent});
        } else {
            // The flags are set only on the in-app path; on the outer-push path the center intent
            // is launched without them.
            centerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            currentActivity.startActivities(new Intent[]{centerIntent, detailIntent});
        }
    }

}
