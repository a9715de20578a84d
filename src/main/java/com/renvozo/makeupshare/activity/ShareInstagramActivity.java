package com.renvozo.makeupshare.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.libmtsns.framwork.SnsManager;
import com.renvozo.makeupshare.channels.AbsShareProcessor;
import com.renvozo.makeupshare.channels.InstagramShareProcessor;
import com.renvozo.makeupshare.channels.ShareParams;
import com.renvozo.makeupshare.statistics.SharePlatformStatistics;

/**
 * Transparent screen that InstagramShareProcessor opens first; from here the share goes through
 * the SNS SDK. The processor closes it once Instagram has opened, a failed share closes it too.
 */
public class ShareInstagramActivity extends FragmentActivity {
    public static final String EXTRA_SHARE_CONTENT = "EXTRA_SHARE_CONTENT";
    public static final String EXTRA_SHARE_PATH = "EXTRA_SHARE_PATH";
    public static final String EXTRA_SHARE_FROM_MODULE = "EXTRA_SHARE_FROM_MODULE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            finish();
            return;
        }
        Intent intent = getIntent();
        String content = intent.getStringExtra(EXTRA_SHARE_CONTENT);
        String path = intent.getStringExtra(EXTRA_SHARE_PATH);
        SharePlatformStatistics.Module module =
                (SharePlatformStatistics.Module) intent.getSerializableExtra(EXTRA_SHARE_FROM_MODULE);

        InstagramShareProcessor processor = new InstagramShareProcessor();
        if (module != null) {
            processor.setModule(module);
        }
        processor.setListener(new AbsShareProcessor.ShareListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(boolean isSuccess) {
                if (!isFinishing()) {
                    finish();
                }
            }
        });
        processor.process(this, ShareParams.ShareParamsFactory.ofText(content, path));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SnsManager.onActivityResult(requestCode, resultCode, data);
    }
}
