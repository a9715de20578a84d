package com.renvozo.makeupshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.widget.GridView;

import com.renvozo.makeup.common.webview.MakeupCommonWebViewActivity;
import com.renvozo.makeupshare.platform.SharePlatform;
import com.renvozo.makeupshare.platform.SharePlatformManager;
import com.renvozo.webview.core.CommonWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** Share sheet opened by a web page's share command. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    private static ShareDialog pageShares(MakeupCommonWebViewActivity activity, String image) {
        CommonWebView web = findWebView(activity.getWindow().getDecorView());
        String uri = "mtcommand://share?title=T&content=C&link=" + Uri.encode("https://h5.example/look")
                + (image == null ? "" : "&image=" + Uri.encode(image));
        assertTrue(web.executeCommand(Uri.parse(uri)));
        ShareTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    static CommonWebView findWebView(android.view.View view) {
        if (view instanceof CommonWebView) {
            return (CommonWebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CommonWebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void loadPlatforms(List<SharePlatform> platforms) throws Exception {
        ShareTestSupport.resetShareManager();
        final boolean[] done = new boolean[1];
        ShareManager.getInstance().loadShareOnline(() -> done[0] = true);
        ShareTestSupport.waitFor(() -> done[0]);
        SharePlatformManager.getInstance().updatePlatforms(platforms);
    }

    @Test
    public void pageShareListsPlatformsAndLinkClickCopiesUrl() throws Exception {
        loadPlatforms(Arrays.asList(SharePlatform.KAKAO_TALK, SharePlatform.LINK, SharePlatform.QQ_FRIEND));
        MakeupCommonWebViewActivity activity = ShareTestSupport.webPage();
        ShareDialog dialog = pageShares(activity, null);
        GridView grid = dialog.findViewById(R.id.share_miji_gv);
        // no image: only the platforms that need none
        assertEquals(2, grid.getCount());
        assertEquals(SharePlatform.LINK, grid.getAdapter().getItem(0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // past the fast-click guard
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ShareTestSupport.waitFor(cm::hasPrimaryClip);
        assertEquals("https://h5.example/look", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void secondShareShowsItsOwnPlatforms() throws Exception {
        loadPlatforms(Arrays.asList(SharePlatform.KAKAO_TALK, SharePlatform.LINK, SharePlatform.QQ_FRIEND));
        MakeupCommonWebViewActivity activity = ShareTestSupport.webPage();
        ShareDialog dialog = pageShares(activity, "https://h5.example/a.jpg");
        GridView grid = dialog.findViewById(R.id.share_miji_gv);
        assertEquals(3, grid.getCount());
        dialog.dismiss();
        pageShares(activity, null);
        assertEquals(2, grid.getCount());
    }
}
