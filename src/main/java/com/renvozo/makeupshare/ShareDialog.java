/*
 * Builds a bottom-anchored share dialog whose grid lists share platforms and reports the one
 * tapped. ShareDialogBuilder collects the context, platform list and click listener. build()
 * creates the ShareDialog with the builder itself and inflates the content. It then lets setupGrid
 * create the adapter and item click handler, sizes the window to the screen width and pins it to
 * the bottom centre. The dialog keeps the builder and later reads its listener, adapter and
 * platform list, so the two share that state.
 */
package com.renvozo.makeupshare;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;

import com.renvozo.makeupcore.dialog.BaseDialog;
import com.renvozo.makeupcore.widget.NScrollGridView;
import com.renvozo.makeupshare.platform.SharePlatform;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享dialog
 */
public class ShareDialog extends BaseDialog {
    private ShareAdapter adapter;
    private List<SharePlatform> platforms;
    private ShareDialogBuilder builder;

    public ShareDialog(Context context, int theme, ShareDialogBuilder builder) {
        super(context, theme);
        // build() constructs the dialog before setupGrid creates the adapter, so this copies
        // whatever the builder held at that point. setPlatforms below goes through builder.adapter
        // instead.
        this.adapter = builder.adapter;
        // This is the same list object as the builder's when setPlatforms was called on the
        // builder. Changes made through the dialog are then seen by the grid's click handler.
        this.platforms = builder.platforms;
        this.builder = builder;
    }

    public void setPlatformClickListener(ShareDialogBuilder.OnPlatformClickListener listener) {
        // The click handler reads this field at tap time, so a replacement takes effect. However,
        // a handler is installed only if a listener was set before build.
        this.builder.listener = listener;
    }

    public void setPlatforms(List<SharePlatform> platforms) {
        if (this.platforms == null) {
            this.platforms = new ArrayList<>();
        }
        // The list is cleared before the argument is checked, so passing null empties it.
        this.platforms.clear();
        if (platforms == null) {
            return;
        }
        this.platforms.addAll(platforms);
        if (builder.adapter != null) {
            builder.adapter.notifyDataSetChanged();
        }
    }

    public static class ShareDialogBuilder {

        private Context context;
        private List<SharePlatform> platforms;
        private ShareAdapter adapter;
        private OnPlatformClickListener listener;
        private NScrollGridView gridView;

        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public ShareDialogBuilder(Context context) {
            this.context = context;
        }

        public ShareDialogBuilder setListener(OnPlatformClickListener listener) {
            this.listener = listener;
            return this;
        }

        public ShareDialogBuilder setPlatforms(List<SharePlatform> platforms) {
            if (this.platforms == null) {
                this.platforms = new ArrayList<>();
            }
            this.platforms.clear();
            if (platforms == null) {
                return this;
            }
            this.platforms.addAll(platforms);
            return this;
        }

        /**
         * Inflates the layout, wires the cancel button and grid, and anchors the window to the
         * bottom centre. Width comes from DeviceUtils.getScreenWidth(context); height wraps the content.
         */
        public ShareDialog build() {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ShareDialog dialog = new ShareDialog(context, R.style.MDDialog_Translucent, this);
            View contentView = inflater.inflate(R.layout.share_common_dialog_layout, null);
            contentView.findViewById(R.id.share_miji_negative_btn).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            gridView = contentView.findViewById(R.id.share_miji_gv);
            setupGrid(dialog);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                    new ViewGroup.LayoutParams(
                            com.renvozo.library.util.device.DeviceUtils.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT
                    ));
            dialog.setContentView(contentView, param);
            Window window = dialog.getWindow();
            window.setWindowAnimations(R.style.BottomDialogAnim);
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            return dialog;
        }

        /**
         * 设置gridview相关信息
         */
        public void setupGrid(final Dialog dialog) {
            // A new adapter is created on every call over the builder's current list. It is stored
            // so ShareDialog.setPlatforms can notify it.
            adapter = new ShareAdapter(platforms);
            gridView.setAdapter(adapter);
            if (listener != null) {
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The dialog is dismissed before reporting. The size check skips positions
                        // past the current list, for example after setPlatforms shortened it.
                        dialog.dismiss();
                        if (platforms != null && platforms.size() > position) {
                            listener.onPlatformClick(platforms.get(position));
                        }
                    }
                });
            }
        }

        public interface OnPlatformClickListener {
            void onPlatformClick(SharePlatform platform);
        }
    }
}
