package com.renvozo.makeupsenior.guide;

import android.app.Dialog;
import android.os.Bundle;

import android.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.renvozo.makeupsenior.R;

/**
 * A one-time help dialog of the manual adjust screens.
 */
public class GuideFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.beauty_guide_tip)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
