/*
 * Shows four mouth finish choices as a radio group and maps between the checked button and the
 * native type values of MouthType. A caller may set the type before the view exists; the type is
 * then stored and applied in onViewCreated. User checks are reported to the optional MouthListener
 * with a localized label and the native type.
 */
package com.renvozo.makeupsenior;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.renvozo.makeupcore.fragment.BaseFragment;
import com.renvozo.makeupeditor.configuration.MouthType;

public class MouthFragment extends BaseFragment
        implements RadioGroup.OnCheckedChangeListener {

    public interface MouthListener {
        void onMouthChanged(String label, int lable);
    }

    private RadioGroup mMouthRadioGroup;
    private MouthListener mListener;

    private boolean mPendingCheck = false;
    private int mMouthType = 0;

    /**
     * Only the last type set before the view exists is kept. The change listener is removed while
     * checking, so a programmatic check is not reported back as a user choice. A type matching
     * none of the four leaves the checked button as it was.
     */
    public void setMouthType(int type) {
        mMouthType = type;
        if (mMouthRadioGroup == null) {
            mPendingCheck = true;
        } else {
            mMouthRadioGroup.setOnCheckedChangeListener(null);

            if (type == MouthType.WATER.getNativeType()) {
                mMouthRadioGroup.check(R.id.v3_beauty_type_mouth_mode1);
            } else if (type == MouthType.MOIST.getNativeType()) {
                mMouthRadioGroup.check(R.id.v3_beauty_type_mouth_mode2);
            } else if (type == MouthType.MATT.getNativeType()) {
                mMouthRadioGroup.check(R.id.v3_beauty_type_mouth_mode3);
            } else if (type == MouthType.BIT.getNativeType()) {
                mMouthRadioGroup.check(R.id.v3_beauty_type_mouth_mode4);
            }

            mMouthRadioGroup.setOnCheckedChangeListener(this);
        }
    }

    public void setListener(MouthListener listener) {
        mListener = listener;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id matching none of the four buttons still reaches the listener, with an empty label
        // and type 0.
        String label = "";
        int type = 0; // 默认
        if (checkedId == R.id.v3_beauty_type_mouth_mode1) {
            // 水润
            label = getResources().getString(R.string.mouth_water);
            type = MouthType.WATER.getNativeType();

        } else if (checkedId == R.id.v3_beauty_type_mouth_mode2) {
            // 滋润
            label = getResources().getString(R.string.mouth_moist);
            type = MouthType.MOIST.getNativeType();

        } else if (checkedId == R.id.v3_beauty_type_mouth_mode3) {
            // 哑光
            label = getResources().getString(R.string.mouth_matt);
            type = MouthType.MATT.getNativeType();
        } else if (checkedId == R.id.v3_beauty_type_mouth_mode4) {
            label = getResources().getString(R.string.mouth_bit);
            type = MouthType.BIT.getNativeType();
        }

        if (mListener != null) {
            mListener.onMouthChanged(label, type);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.beauty_texture_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMouthRadioGroup = (RadioGroup) view.findViewById(R.id.v3_beauty_part_mouth_rl);
        // The flag is cleared before setMouthType, which now finds the group and attaches the
        // change listener itself; only the other branch must attach it here.
        if (mPendingCheck) {
            mPendingCheck = false;
            setMouthType(mMouthType);
        } else {
            mMouthRadioGroup.setOnCheckedChangeListener(this);
        }
    }
}
