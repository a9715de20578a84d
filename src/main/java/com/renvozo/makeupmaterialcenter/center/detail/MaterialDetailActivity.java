package com.renvozo.makeupmaterialcenter.center.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.modular.extra.MaterialDetailExtra;
import com.renvozo.makeupcore.modular.extra.ThemeMakeupExtra;
import com.renvozo.makeupcore.modular.router.SelfieModuleRouter;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.makeupeditor.data.category.ThemeMakeupCategoryDao;
import com.renvozo.makeupeditor.material.download.ThemeMakeupCategoryDownloader;
import com.renvozo.makeupeditor.material.event.CategoryChangedEvent;
import com.renvozo.makeupmaterialcenter.R;
import com.renvozo.makeupmaterialcenter.center.GridSpacingDecoration;
import com.renvozo.makeupmaterialcenter.center.MaterialCenterStats;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * One package of looks: its makeups, a download button while it is not downloaded, and picking a
 * makeup. A pick is returned to the caller (mStartWithFutureResult) or opens the selfie camera
 * with it.
 */
public class MaterialDetailActivity extends MTBaseActivity {
    private MaterialDetailExtra extra;
    private ThemeMakeupCategory category;
    private final List<ThemeMakeupConcrete> concretes = new ArrayList<>();
    private ConcreteAdapter adapter;
    private Button downloadBtn;
    private final EventSubscriber eventSubscriber = new EventSubscriber();

    public static Intent createIntent(Activity activity, MaterialDetailExtra extra) {
        Intent intent = new Intent(activity, MaterialDetailActivity.class);
        intent.putExtra(MaterialDetailExtra.class.getSimpleName(), extra);
        return intent;
    }

    public static void startForResult(Activity activity, MaterialDetailExtra extra, int requestCode) {
        activity.startActivityForResult(createIntent(activity, extra), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.material_detail_activity);
        extra = getIntent().getParcelableExtra(MaterialDetailExtra.class.getSimpleName());
        if (extra == null) {
            extra = new MaterialDetailExtra();
        }
        MDTopBarView topBar = findViewById(R.id.header);
        topBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.material_detail_rv);
        if (extra.mGridStyle) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.addItemDecoration(new GridSpacingDecoration());
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
        adapter = new ConcreteAdapter();
        recyclerView.setAdapter(adapter);
        downloadBtn = findViewById(R.id.material_detail_download_btn);
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });

        category = ThemeMakeupCategoryDao.getCategory(extra.mPackageId);
        if (category == null) {
            findViewById(R.id.material_detail_empty_tv).setVisibility(View.VISIBLE);
            downloadBtn.setVisibility(View.GONE);
            return;
        }
        topBar.setTitle(category.getName());
        bindCategory();
        EventBus.getDefault().register(eventSubscriber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(eventSubscriber)) {
            EventBus.getDefault().unregister(eventSubscriber);
        }
    }

    private void bindCategory() {
        concretes.clear();
        List<ThemeMakeupConcrete> list = category.getConcreteList(!extra.mOnlySupportReal);
        if (list != null) {
            concretes.addAll(list);
        }
        adapter.notifyDataSetChanged();
        findViewById(R.id.material_detail_empty_tv).setVisibility(concretes.isEmpty() ? View.VISIBLE : View.GONE);
        downloadBtn.setVisibility(category.getIsDownloaded() ? View.GONE : View.VISIBLE);
    }

    private void download() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastHelper.show(R.string.error_network);
            return;
        }
        downloadBtn.setEnabled(false);
        downloadBtn.setText(R.string.material_center_downloading);
        new ThemeMakeupCategoryDownloader(category).start();
        MaterialCenterStats.DownloadStats.DownloadEvents.reportDownload(extra.mFromTabId, category.getCategoryId());
    }

    private void pick(ThemeMakeupConcrete concrete) {
        if (isRapidClick(300)) {
            return;
        }
        if (extra.mStartWithFutureResult) {
            ThemeMakeupExtra themeMakeupExtra = new ThemeMakeupExtra();
            themeMakeupExtra.mCategoryId = concrete.getCategoryId();
            themeMakeupExtra.mMakeupId = concrete.getMakeupId();
            Intent data = new Intent();
            data.putExtra(ThemeMakeupExtra.class.getSimpleName(), themeMakeupExtra);
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            CameraExtra cameraExtra = new CameraExtra();
            cameraExtra.mWhat = 7;
            cameraExtra.mThemeMakeupExtra.mCategoryId = concrete.getCategoryId();
            cameraExtra.mThemeMakeupExtra.mMakeupId = concrete.getMakeupId();
            SelfieModuleRouter.startSelfieCamera(this, cameraExtra);
        }
    }

    public class EventSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(CategoryChangedEvent event) {
            ThemeMakeupCategory changed = event == null ? null : event.getCategory();
            if (changed == null || changed.getCategoryId() != category.getCategoryId()) {
                return;
            }
            category = changed;
            downloadBtn.setEnabled(true);
            downloadBtn.setText(R.string.material_center_download);
            bindCategory();
        }
    }

    private class ConcreteAdapter extends RecyclerView.Adapter<ConcreteHolder> {
        @Override
        public ConcreteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            return new ConcreteHolder(LayoutInflater.from(context).inflate(R.layout.material_center_category_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ConcreteHolder holder, int position) {
            final ThemeMakeupConcrete concrete = concretes.get(position);
            holder.nameTv.setText(concrete.getName());
            holder.progress.setVisibility(View.GONE);
            Glide.with(holder.itemView.getContext()).load(concrete.getCover()).into(holder.coverIv);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(concrete);
                }
            });
        }

        @Override
        public int getItemCount() {
            return concretes.size();
        }
    }

    private static class ConcreteHolder extends RecyclerView.ViewHolder {
        final ImageView coverIv;
        final TextView nameTv;
        final View progress;

        ConcreteHolder(View itemView) {
            super(itemView);
            coverIv = itemView.findViewById(R.id.cover_iv);
            nameTv = itemView.findViewById(R.id.package_name_tv);
            progress = itemView.findViewById(R.id.cover_loading_rpb);
        }
    }
}
