package com.renvozo.makeupmaterialcenter.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStateUtil;
import com.renvozo.makeupcore.modular.extra.MaterialManageExtra;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeupeditor.material.thememakeup.manager.ConcreteStateChecker;
import com.renvozo.makeupeditor.util.ThemeMakeupDeleteUtil;
import com.renvozo.makeupmaterialcenter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the downloaded looks and deletes them. RESULT_OK is returned once anything was deleted.
 */
public class MaterialManagerActivity extends MTBaseActivity {
    private MaterialManageExtra extra;
    private final List<ThemeMakeupConcrete> concretes = new ArrayList<>();
    private ManageAdapter adapter;
    private TextView emptyTv;

    public static Intent createIntent(Activity activity, MaterialManageExtra extra) {
        Intent intent = new Intent(activity, MaterialManagerActivity.class);
        intent.putExtra(MaterialManageExtra.class.getSimpleName(), extra);
        return intent;
    }

    public static void launch(Activity activity, MaterialManageExtra extra) {
        activity.startActivity(createIntent(activity, extra));
    }

    public static void startForResultFromFragment(Fragment fragment, MaterialManageExtra extra, int requestCode) {
        fragment.startActivityForResult(createIntent(fragment.getActivity(), extra), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.material_manager_activity);
        extra = getIntent().getParcelableExtra(MaterialManageExtra.class.getSimpleName());
        if (extra == null) {
            extra = new MaterialManageExtra();
        }
        MDTopBarView topBar = findViewById(R.id.header);
        topBar.setTitle(R.string.material_center_manage);
        topBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyTv = findViewById(R.id.material_manager_empty_tv);
        RecyclerView recyclerView = findViewById(R.id.material_manager_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ManageAdapter();
        recyclerView.setAdapter(adapter);
        loadDownloaded();
    }

    private void loadDownloaded() {
        concretes.clear();
        List<ThemeMakeupCategory> categories = ConcreteStateChecker.getInstance().loadCategories(!extra.mOnlySupportReal);
        if (categories != null) {
            for (ThemeMakeupCategory category : categories) {
                List<ThemeMakeupConcrete> list = category.getConcreteList(!extra.mOnlySupportReal);
                if (list == null) {
                    continue;
                }
                for (ThemeMakeupConcrete concrete : list) {
                    if (!concrete.getDeleteFlag()
                            && DownloadStateUtil.getDownloadState(concrete) == DownloadState.FINISH) {
                        concretes.add(concrete);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
        emptyTv.setVisibility(concretes.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void delete(ThemeMakeupConcrete concrete) {
        ThemeMakeupDeleteUtil.deleteConcrete(concrete, null);
        concretes.remove(concrete);
        adapter.notifyDataSetChanged();
        emptyTv.setVisibility(concretes.isEmpty() ? View.VISIBLE : View.GONE);
        setResult(Activity.RESULT_OK);
    }

    private class ManageAdapter extends RecyclerView.Adapter<ManageHolder> {
        @Override
        public ManageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ManageHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.material_manager_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ManageHolder holder, int position) {
            final ThemeMakeupConcrete concrete = concretes.get(position);
            holder.nameTv.setText(concrete.getName());
            Glide.with(holder.itemView.getContext()).load(concrete.getCover()).into(holder.coverIv);
            holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete(concrete);
                }
            });
        }

        @Override
        public int getItemCount() {
            return concretes.size();
        }
    }

    private static class ManageHolder extends RecyclerView.ViewHolder {
        final ImageView coverIv;
        final TextView nameTv;
        final View deleteBtn;

        ManageHolder(View itemView) {
            super(itemView);
            coverIv = itemView.findViewById(R.id.cover_iv);
            nameTv = itemView.findViewById(R.id.package_name_tv);
            deleteBtn = itemView.findViewById(R.id.material_manager_delete_btn);
        }
    }
}
