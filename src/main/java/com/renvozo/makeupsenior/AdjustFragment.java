package com.renvozo.makeupsenior;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.makeupcore.bean.MaskBean;
import com.renvozo.makeupcore.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The face adjust panel of the photo editor: shows one face with its makeup (press to see it
 * without) and closes with the back button, telling the editor whether the face was changed
 * meanwhile.
 */
public class AdjustFragment extends BaseFragment {

    private static final String ARG_FACE_INDEX = "face_index";
    private static final String ARG_PUPIL = "pupil_enabled";

    private final List<MaskBean> masks = new ArrayList<>();
    private ImageView faceView;
    private Bitmap originalFace;
    private Bitmap targetFace;
    private int faceIndex;
    private boolean changed;

    /**
     * @param pupilEnabled whether the face wears a pupil effect (shown in the panel)
     */
    public static AdjustFragment newInstance(int faceIndex, boolean pupilEnabled) {
        AdjustFragment fragment = new AdjustFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_FACE_INDEX, faceIndex);
        args.putBoolean(ARG_PUPIL, pupilEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        faceIndex = getArguments() == null ? 0 : getArguments().getInt(ARG_FACE_INDEX, 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setClickable(true);
        faceView = new ImageView(inflater.getContext());
        faceView.setAdjustViewBounds(true);
        faceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    show(originalFace);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    show(targetFace);
                }
                return true;
            }
        });
        root.addView(faceView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        TextView back = new TextView(inflater.getContext());
        back.setText(android.R.string.ok);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack(true);
            }
        });
        root.addView(back);
        show(targetFace != null ? targetFace : originalFace);
        return root;
    }

    public int getFaceIndex() {
        return faceIndex;
    }

    /** The masks of all faces and the current face before and after makeup. */
    public void setFaceBitmaps(List<MaskBean> masks, Bitmap original, Bitmap target) {
        this.masks.clear();
        if (masks != null) {
            this.masks.addAll(masks);
        }
        originalFace = original;
        targetFace = target;
        show(targetFace != null ? targetFace : originalFace);
    }

    /**
     * A new render of the whole photo: the current face is cut out of it.
     *
     * @param refreshOnly true when only the view is refreshed, not a change of the face
     */
    public void updateImage(Bitmap bitmap, boolean refreshOnly) {
        if (!BitmapUtils.isAvailable(bitmap)) {
            return;
        }
        RectF rect = null;
        for (MaskBean mask : masks) {
            if (mask.getFaceIndex() == faceIndex) {
                rect = mask.getFaceRect();
            }
        }
        Bitmap face = bitmap;
        if (rect != null) {
            int left = Math.max(0, (int) rect.left);
            int top = Math.max(0, (int) rect.top);
            int right = Math.min(bitmap.getWidth(), (int) rect.right);
            int bottom = Math.min(bitmap.getHeight(), (int) rect.bottom);
            if (right > left && bottom > top) {
                face = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
            }
        }
        targetFace = face;
        if (!refreshOnly) {
            changed = true;
        }
        show(targetFace);
    }

    /**
     * Closes the panel through the editor.
     *
     * @param keepChanges whether changes made meanwhile count as unsaved edits
     */
    public void handleBack(boolean keepChanges) {
        if (getActivity() instanceof MakeupPresenter.Callback) {
            ((MakeupPresenter.Callback) getActivity()).hideAdjustFragment(keepChanges && changed);
        }
    }

    private void show(Bitmap bitmap) {
        if (faceView != null && BitmapUtils.isAvailable(bitmap)) {
            faceView.setImageBitmap(bitmap);
        }
    }
}
