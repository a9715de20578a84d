/*
 * Bottom toolbar for the selfie save screen, with save, voice, cancel, share and assistant buttons
 * whose taps and hardware keys go to a ToolActionListener set by the host. Before styling,
 * onViewCreated picks white or black icons from the aspect ratio of SaveStateManager's original
 * bitmap. Voice visibility and voice state are cached in fields, so calls made before the view
 * exists take effect in onViewCreated. setAssistantVisible and setSaveState do nothing until the
 * views are bound. The host shows saved or unsaved through the save icon's image levels 0 to 3.
 */
package com.renvozo.makeupselfie.save;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.config.SwitchConfig;
import com.renvozo.makeupcore.dialog.popup.PopupBuilder;
import com.renvozo.makeupcore.fragment.BaseFragment;
import com.renvozo.makeupcore.modular.router.AssistantModuleRouter;
import com.renvozo.makeupcore.widget.text.MagicTextView;
import com.renvozo.makeupselfie.R;
import com.renvozo.makeupselfie.save.camera.MakeupSaveUtils;

public class SelfieCameraSaveToolFragment extends BaseFragment implements View.OnClickListener {

    private ImageView saveView;
    private MagicTextView voiceView;
    private MagicTextView assistantView;
    private ToolActionListener actionListener;

    /**
     * Cached voice state, applied to the icon in onViewCreated, so a setVoiceOpen call made before
     * the view exists is kept; it starts open.
     */
    private boolean voiceOpen = true;
    /**
     * Cached voice visibility, applied in onViewCreated for the same reason.
     */
    private boolean voiceVisible = true;

    /**
     * Set by detectLightBackground: true selects white icons with stroked white text, false
     * selects black. It also stays true when no valid bitmap exists.
     */
    private boolean lightBackground = true;

    public static SelfieCameraSaveToolFragment create() {
        return new SelfieCameraSaveToolFragment();
    }

    public void setActionListener(ToolActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * The flag is stored before the null check, so a call made before onViewCreated is replayed at
     * binding time.
     */
    public void setVoiceVisible(boolean visible) {
        voiceVisible = visible;
        if (voiceView == null) {
            return;
        }
        voiceView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.selfie_camera_save_tool_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MagicTextView voiceIv, cancelIv, shareIv;

        // Must run before any styling, because updateVoiceIcon, updateFacialIcon and the branch
        // below all read lightBackground.
        detectLightBackground();

        saveView = (ImageView) view.findViewById(R.id.selfie_camera_share_save_iv);
        saveView.setOnClickListener(this);

        voiceIv = (MagicTextView) view.findViewById(R.id.selfie_camera_share_voice_iv);
        voiceIv.setOnClickListener(this);
        voiceView = voiceIv;
        // Re-applies the cached visibility now that voiceView is bound; updateVoiceIcon on the
        // next line also depends on this assignment.
        setVoiceVisible(voiceVisible);

        updateVoiceIcon(voiceOpen);

        cancelIv = (MagicTextView) view.findViewById(R.id.selfie_camera_share_cancel_iv);
        cancelIv.setOnClickListener(this);

        shareIv = (MagicTextView) view.findViewById(R.id.selfie_camera_share_share_iv);
        shareIv.setOnClickListener(this);

        assistantView = (MagicTextView) view.findViewById(R.id.selfie_camera_assistant_tv);
        // The assistant button gets a click listener only when the facial analysis switch is on;
        // otherwise it stays hidden and inert.
        if (SwitchConfig.isFacialAnalysisEnabled()) {
            assistantView.setVisibility(View.VISIBLE);
            updateFacialIcon();
            assistantView.setOnClickListener(this);
        } else {
            assistantView.setVisibility(View.GONE);
        }
        if (lightBackground) {
            cancelIv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selfie_camera_save_back_white_sel, 0, 0);
            cancelIv.setShowStroke(true);
            cancelIv.setTextColor(getResources().getColor(R.color.white));

            assistantView.setShowStroke(true);
            assistantView.setTextColor(getResources().getColor(R.color.white));

            shareIv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selfie_camera_save_share_white_sel, 0, 0);
            shareIv.setShowStroke(true);
            shareIv.setTextColor(getResources().getColor(R.color.white));

            voiceView.setShowStroke(true);
            voiceView.setTextColor(getResources().getColor(R.color.white));
            // Levels 0 and 1 are the unsaved save icons for light and dark backdrops, matching the
            // mapping in setSaveState.
            saveView.setImageLevel(0);
        } else {
            cancelIv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selfie_camera_save_back_sel, 0, 0);
            cancelIv.setShowStroke(false);
            cancelIv.setTextColor(getResources().getColor(R.color.black));

            assistantView.setShowStroke(false);
            assistantView.setTextColor(getResources().getColor(R.color.black));

            shareIv.setShowStroke(false);
            shareIv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selfie_camera_save_share_sel, 0, 0);
            shareIv.setTextColor(getResources().getColor(R.color.black));

            voiceView.setShowStroke(false);
            voiceView.setTextColor(getResources().getColor(R.color.black));
            saveView.setImageLevel(1);
        }
        // Runs last, because the guide checks the assistant button's visibility, which the switch
        // above has just set.
        showFacialGuide();
    }

    /**
     * Returns false only when detached from an activity. The popup appears only while the
     * assistant button is visible and isExperienceAIAssistant returns false.
     */
    private boolean showFacialGuide() {
        if (getActivity() == null) {
            return false;
        }

        // guide popup for the facial analysis entry
        if (assistantView.getVisibility() == View.VISIBLE && !AssistantModuleRouter.isExperienceAIAssistant()) {
            new PopupBuilder(getActivity())
                    .setLayout(R.layout.selfie_camera_facial_analysis_guide_popup)
                    .setArrowMode(1)
                    .setGravity(3)
                    .build()
                    .showAt(assistantView);
        }
        return true;
    }

    private void detectLightBackground() {
        Bitmap bitmap = SaveStateManager.getInstance().getOriginalBitmap();
        if (BitmapUtils.isValid(bitmap)) {
            // The 1.0f forces float division; integer math would turn 1920/1080 into 1. For
            // example, 1080x1920 gives 1.78 > 1.33, so the backdrop is light; 1080x1440 gives
            // exactly 1.33, which is not greater, so it is dark.
            float ratio = bitmap.getHeight() * 1.0f / bitmap.getWidth();
            lightBackground = (ratio > 4f / 3f);
        } else {
            lightBackground = true;
        }
    }

    private void updateFacialIcon() {
        assistantView.setCompoundDrawablesWithIntrinsicBounds(0, lightBackground ?
                R.drawable.selfie_camera_save_facial_analysis_white_sel :
                R.drawable.selfie_camera_save_facial_analysis_black_sel, 0, 0);
    }

    private void updateVoiceIcon(boolean open) {
        if (open) {
            voiceView.setCompoundDrawablesWithIntrinsicBounds(0,
                    lightBackground ? R.drawable.selfie_camera_save_voi_open_white_sel : R.drawable.selfie_camera_save_voi_open_sel, 0, 0);
        } else {
            voiceView.setCompoundDrawablesWithIntrinsicBounds(0,
                    lightBackground ? R.drawable.selfie_camera_save_voi_close_white_sel : R.drawable.selfie_camera_save_voi_close_sel, 0, 0);
        }
    }

    /**
     * Consumes the listed keys on both down and up, so the host's dispatchKeyEvent does not pass
     * them on (volume keys do not change volume). Only ACTION_UP triggers onSave, and
     * isFastClick(500) drops a repeat within 500 ms. Other keys return false.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_HEADSETHOOK:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (MTBaseActivity.isFastClick(500L)) {
                        return true;
                    }
                    if (actionListener != null) {
                        actionListener.onSave();
                    }
                }
                return true;
        }
        return false;
    }

    /**
     * Caches the state like setVoiceVisible, so onViewCreated can apply it later.
     */
    public void setVoiceOpen(boolean open) {
        voiceOpen = open;
        if (voiceView == null) {
            return;
        }
        updateVoiceIcon(open);
    }

    public void setAssistantVisible(boolean visible) {
        if (assistantView == null) {
            return;
        }
        assistantView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Picks one of four levels, for example saved on a light backdrop gives 2, saved on a dark one
     * gives 3, and unsaved gives 0 or 1 as set in onViewCreated.
     */
    public void setSaveState(boolean saved) {
        if (saveView == null) {
            return;
        }

        saveView.setImageLevel(saved ? (lightBackground ? 2 : 3) : (lightBackground ? 0 : 1));
    }

    @Override
    public void onClick(View v) {
        // Taps arriving within 500 ms of the previous one are ignored across all buttons.
        if (isRapidClick(500)) {
            return;
        }
        final int id = v.getId();
        if (id == R.id.selfie_camera_share_cancel_iv) {
            if (actionListener != null) {
                actionListener.onCancel();
            }
        } else if (id == R.id.selfie_camera_share_save_iv) {
            if (actionListener != null) {
                actionListener.onSave();
            }
        } else if (id == R.id.selfie_camera_share_voice_iv) {
            if (actionListener != null) {
                actionListener.onVoice();
            }
        } else if (id == R.id.selfie_camera_share_share_iv) {
            if (actionListener != null) {
                actionListener.onShare();
            }
        } else if (id == R.id.selfie_camera_assistant_tv) {
            // The assistant tap opens the assistant home itself, and only when a listener is set;
            // prepareSave runs either way.
            if (actionListener != null) {
                AssistantModuleRouter.startAssistantHome(getActivity(), "美妆自拍", -1);
            }
            MakeupSaveUtils.SaveDialogHelper.prepareSave();
        }
    }

    /**
     * Implemented by the host activity: one method per button, with onSave also fired by hardware
     * keys through handleKeyEvent.
     */
    public interface ToolActionListener {
        void onShare();

        void onSave();

        void onCancel();

        void onVoice();
    }
}
