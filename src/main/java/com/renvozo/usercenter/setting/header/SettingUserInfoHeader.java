/*
 * Binds the user-info header of the settings screen and animates it as the page scrolls. The
 * constructor does every view lookup, so the activity must already have its content view. It
 * computes pixel distances in initDimensions and registers two listeners: one on the account text
 * that recomputes that text's horizontal travel after layout, and one on the root layout that adds
 * scroll deltas to scrollOffset and calls updateHeaderTransform. The public methods switch between
 * the info block and the login prompt, load the name and avatar, and show or dismiss dialogs.
 */
package com.renvozo.usercenter.setting.header;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.makeupcore.bean.AccountUser;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.glide.ImageLoader;
import com.renvozo.makeupcore.glide.PlaceholderOptions;
import com.renvozo.makeupcore.glide.transform.CircleTransform;
import com.renvozo.makeupcore.account.LoginHelper;
import com.renvozo.usercenter.R;
import com.renvozo.usercenter.setting.widget.NestedLinearLayout;

/**
 * 可以移动的用户信息管理
 */
public class SettingUserInfoHeader {

    private Activity activity;

    private RelativeLayout headerLayout;

    private ImageView editImageView;

    private RelativeLayout userInfoLayout;
    private LinearLayout loginPromptLayout;

    private ImageView avatarView;

    private TextView accountTextView;

    private TextView topTitleView; //顶部标题

    private CommonAlertDialog alertDialog;
    private CommonAlertDialog validateDialog;
    private RequestOptions avatarRequestOptions;

    private boolean isValidating = false; // 由验证弹窗的取消按钮监听器读写

    private NestedLinearLayout rootLayout;
    private NestedScrollView scrollView;

    private int scrollOffset; // 已滚动距离
    private int scrollRange; // 完成过渡所需的滚动距离
    private int headerTranslateX; // 头像X 轴移动距离
    private int headerTranslateY; // 头像Y 轴移动距离

    private int accountCenterBase; // 用户名水平居中 基准值
    private int accountTranslateX; // 用户名 X 轴移动距离
    private int accountTranslateY; // 用户名 Y 轴移动距离

    public SettingUserInfoHeader(Activity activity) {
        this.activity = activity;

        initDimensions();

        topTitleView = activity.findViewById(R.id.user_center_top_text);
        headerLayout = activity.findViewById(R.id.setting_main_user_information_header);
        editImageView = activity.findViewById(R.id.setting_main_user_information_img_edit);
        userInfoLayout = activity.findViewById(R.id.setting_main_user_information_rl);
        loginPromptLayout = activity.findViewById(R.id.setting_main_user_information_ll);
        avatarView = activity.findViewById(R.id.setting_main_user_information_img_header);
        accountTextView = activity.findViewById(R.id.setting_main_user_information_account_tv);

        // Sets accountTranslateX to half the text view's width minus accountCenterBase, and
        // recomputes it only when the left edge moves; lastLeft starts at 0, so a first layout at
        // left 0 leaves accountTranslateX at 0. Example: a 400 px wide view with accountCenterBase
        // 252 gives 200 - 252 = -52.
        accountTextView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            int lastLeft;

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (lastLeft == left) {
                    return;
                }
                lastLeft = left;

                int centerH = (right - left) / 2;
                accountTranslateX = centerH - accountCenterBase;
            }
        });

        rootLayout = activity.findViewById(R.id.setting_main_root);
        scrollView = activity.findViewById(R.id.setting_main_user_info_sv);
        // scrollOffset is a running sum of deltas with no clamping here, and the transform is
        // recomputed for each delta.
        rootLayout.setLayoutScrollListener(new NestedLinearLayout.ScrollListener() {
            @Override
            public void onScrolled(int dScroll) {
                scrollOffset += dScroll;
                updateHeaderTransform();
            }
        });

        avatarRequestOptions = PlaceholderOptions.optionsWithColor(R.drawable.btn_header_default)
                .transform(new CircleTransform());
    }

    /**
     * All distances are in pixels and are fixed at construction from the screen width; for
     * example, on a 1080 px screen where 80 dp is 240 px, the avatar travels 540 - 240 = 300 px
     * left over the full range.
     */
    private void initDimensions() {
        scrollRange = DeviceUtils.dpToPx(137.0F);
        headerTranslateX = (DeviceUtils.getScreenWidth() / 2) - DeviceUtils.dpToPx(80.0F);
        headerTranslateY = DeviceUtils.dpToPx(70.0F);

        accountCenterBase = (DeviceUtils.getScreenWidth() / 2) - DeviceUtils.dpToPx(96.0F);
        accountTranslateY = DeviceUtils.dpToPx(7.0F);
    }

    /**
     * progress is scrollOffset divided by scrollRange and is not clamped, so translations keep
     * growing past the range. At half of scrollRange, progress is 0.5: the title and edit icon are
     * at alpha 0.5, and the header moves half of headerTranslateX left and half of
     * headerTranslateY down.
     */
    private void updateHeaderTransform() {
        float progress = scrollOffset * 1f / scrollRange;
        topTitleView.setAlpha(Math.min(1f, 1f - progress));
        editImageView.setAlpha(Math.min(1f, 1f - progress));
        float offsetX = headerTranslateX * progress;
        float offsetY = headerTranslateY * progress;
        // Clamped to the range 0.37 to 1: at progress 0.8, 1 - 0.8 = 0.2 is raised to 0.37, and a
        // negative progress keeps the scale at 1.
        float headerScale = Math.min(1f, Math.max(0.37f, 1f - progress));
        headerLayout.setTranslationX(-offsetX);
        headerLayout.setTranslationY(offsetY);
        headerLayout.setScaleX(headerScale);
        headerLayout.setScaleY(headerScale);

        float accountOffsetX = accountTranslateX * progress;
        float accountOffsetY = accountTranslateY * progress;
        accountTextView.setTranslationX(accountOffsetX);
        accountTextView.setTranslationY(accountOffsetY);
    }

    public void resetScroll() {
        rootLayout.scrollTo(0, -rootLayout.getScrollY());
        scrollView.scrollTo(0, -scrollView.getScrollY());
    }

    public void setAvatarClickListener(View.OnClickListener listener) {
        avatarView.setOnClickListener(listener);
    }

    /**
     * Always switches to the info block; a null user changes only visibility and leaves the
     * previous name and avatar in place.
     */
    public void showUser(AccountUser user) {
        userInfoLayout.setVisibility(View.VISIBLE);
        loginPromptLayout.setVisibility(View.GONE);

        if (user != null) {
            setAccountName(user.getName());
            loadAvatar(user.getAvatar());
        }
    }

    public void loadAvatar(String avatarUrl) {
        ImageLoader.get(avatarView).loadObject(avatarUrl, avatarRequestOptions);
    }

    /**
     * Hides the info block in every case; the login prompt appears only when LoginHelper reports
     * no logged-in user, so a logged-in user sees neither until showUser runs.
     */
    public void refreshLoginState() {
        userInfoLayout.setVisibility(View.GONE);
        loginPromptLayout.setVisibility(LoginHelper.isLoggedIn() ? View.GONE : View.VISIBLE);
    }

    /**
     * Null or empty names are ignored, which keeps the text that was shown before.
     */
    public void setAccountName(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        accountTextView.setText(name);
    }

    public void dismissDialogs() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        if (validateDialog != null) {
            validateDialog.dismiss();
        }
    }

    public void release() {
    }

    /**
     * Built on the first call and reused afterwards; it cannot be cancelled, the yes button has no
     * listener, and the no button goes to ValidateCancelListener.
     */
    public void showValidateDialog() {
        if (validateDialog == null) {
            String message = (String) activity.getText(R.string.user_center_alert_validate);
            validateDialog = new CommonAlertDialog.Builder(activity)
                    .setMessage(message)
                    .setPositiveButton(R.string.yes, null)
                    .setNegativeButton(R.string.no, new ValidateCancelListener(this))
                    .setCancelable(false)
                    .create();
        }

        validateDialog.show();
    }

}
