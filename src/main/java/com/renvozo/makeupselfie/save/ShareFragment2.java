package com.renvozo.makeupselfie.save;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.renvozo.makeupcore.adapter.BaseRecyclerAdapter;
import com.renvozo.makeupcore.adapter.BaseViewHolder;
import com.renvozo.makeupcore.fragment.BaseFragment;
import com.renvozo.makeupshare.platform.SharePlatform;
import com.renvozo.makeupshare.statistics.SharePlatformStatistics;
import com.newface.makeup.R;

import java.io.File;
import java.util.List;

import lanchon.dexpatcher.annotation.DexAdd;

public class ShareFragment2 extends BaseFragment implements View.OnClickListener {
    private boolean isPhoto = true;

    private String path;

    public void setPath(String path) {
        this.path = path;
    }

    public void setPhotoMode(boolean isPhoto, SharePlatformStatistics.Module module) {
        this.isPhoto = isPhoto;
    }

    @Override
    public void onClick(View v) {
        // The uri is built before the id is checked, so path must be set before any click, close
        // button included, because new File(null) throws NullPointerException outside the try
        // blocks below.
        final Uri uri = Uri.fromFile(new File(path));
        int id = v.getId();
        if (id == R.id.share_facebook_view) {
            shareWithSocial(uri,"com.facebook.katana","Facebook app not found!");
        } else if (id == R.id.share_messenger_view) {
            shareWithSocial(uri,"com.facebook.orca","Messenger app not found!");
        } else if (id == R.id.share_instagram_view) {
            shareWithSocial(uri,"com.instagram.android","Instagram app not found!");
        } else if (id == R.id.share_whatsapp_view) {
            shareWithSocial(uri,"com.whatsapp","Whatsapp app not found!");
        } else if (id == R.id.share_line_view) {
            shareWithSocial(uri,"jp.naver.line.android","Line app not found!");
        } else if (id == R.id.share_snapchat_view) {
            shareWithSocial(uri,"com.snapchat.android","Snapchat app not found!");
        } else if (id == R.id.share_twitter_view) {
            shareWithSocial(uri,"com.twitter.android","Twitter app not found!");
        } else if (id == R.id.share_more_view) {
            shareFile(uri);
        } else if (id == com.renvozo.makeupselfie.R.id.beauty_selfie_share_close_iv) {
            if (listener != null) {
                listener.onClose();
            }
        }
    }

    public interface OnShareCloseListener {
        void onClose();
    }

    private OnShareCloseListener listener;

    public void setListener(OnShareCloseListener listener) {
        this.listener = listener;
    }

    /**
     * Static accessor that lets the close click listener class in this package reach the private
     * listener field.
     */
    static OnShareCloseListener getListener(ShareFragment2 fragment) {
        return fragment.listener;
    }

    /**
     * Sharing starts other apps with plain intents, so a new intent carries no result for this
     * panel.
     *
     * @return false, the intent is not used
     */
    public boolean handleNewIntent(Intent intent) {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.renvozo.makeupselfie.R.layout.selfie_camera_save_share_fragment, container, false);
    }

    private void initView(View view) {
        view.findViewById(R.id.share_facebook_view).setOnClickListener(this);
        view.findViewById(R.id.share_messenger_view).setOnClickListener(this);
        view.findViewById(R.id.share_instagram_view).setOnClickListener(this);
        view.findViewById(R.id.share_whatsapp_view).setOnClickListener(this);
        view.findViewById(R.id.share_line_view).setOnClickListener(this);
        view.findViewById(R.id.share_snapchat_view).setOnClickListener(this);
        view.findViewById(R.id.share_twitter_view).setOnClickListener(this);
        view.findViewById(R.id.share_more_view).setOnClickListener(this);
        view.findViewById(com.renvozo.makeupselfie.R.id.beauty_selfie_share_close_iv).setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }


    /**
     * Binds each SharePlatform to a single item layout that shows only its icon; the layout does
     * not depend on viewType.
     */
    private class PlatformAdapter extends BaseRecyclerAdapter<SharePlatform> {
        private PlatformAdapter(List<SharePlatform> platforms) {
            super(platforms);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return com.renvozo.makeupselfie.R.layout.selfie_camera_save_share_dialog_share_platform_item;
        }

        @Override
        public void onBindItem(BaseViewHolder holder, int position, SharePlatform platform) {
            holder.setImageResource(com.renvozo.makeupselfie.R.id.share_icon_iv, platform.getTryShareIcon());
        }
    }// end inner class PlatformAdapter

    /**
     * No package is set here, unlike shareWithSocial, so the chooser titled "Share" lists every
     * app that accepts a send of this MIME type.
     */
    @DexAdd
    private void shareFile(Uri uri) {
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            if (isPhoto) {
                shareIntent.setType("image/*");
            } else {
                shareIntent.setType("video/*");
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_tag));
            // setFlags replaces any flags already on the intent, so the read grant has to be set
            // before addFlags adds the write grant.
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            startActivity(Intent.createChooser(shareIntent, "Share"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @DexAdd
    private void shareWithSocial(Uri uri,String packgeName,String tipText) {
        try {
            PackageManager packageManager = getActivity().getPackageManager();
            // The launch intent serves only as a presence check: non-null means the package is
            // installed with a launchable activity. It is never started itself.
            Intent mIntent = packageManager.getLaunchIntentForPackage(packgeName);
            if (mIntent != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                if (isPhoto) {
                    shareIntent.setType("image/*");
                } else {
                    shareIntent.setType("video/*");
                }
                // Restricts resolution of the send to activities of that one package.
                shareIntent.setPackage(packgeName);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_tag));
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                startActivity(shareIntent);
            } else {
                // When the package is missing, the user sees tipText as a short toast and nothing
                // is shared.
                Toast.makeText(getActivity(),tipText,Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
