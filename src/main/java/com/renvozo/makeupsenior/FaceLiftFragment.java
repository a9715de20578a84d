/*
 * Shows the face-lift part list and keeps it in step with the shared BeautyFaceLiftManager
 * singleton, which holds the current part, each part's value and the progress maps. The list view
 * exists only after onViewCreated, so the public refresh methods do nothing before then. A click
 * or a reset in the list leads to the manager being read and the optional FaceLiftListener being
 * told the part and its value. Outside callers push changes back in through refreshView,
 * refreshPartValues and refreshPartDefaults.
 */
package com.renvozo.makeupsenior;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.makeupcore.fragment.BaseFragment;
import com.renvozo.makeupsenior.model.BeautyFaceLiftManager;
import com.renvozo.makeupsenior.widget.FaceLiftPartRecyclerView;

public class FaceLiftFragment extends BaseFragment implements FaceLiftPartRecyclerView.ItemClickListener {

    /**
     * Optional, and every notify helper checks it for null, so events before setListener are
     * dropped. That includes the initial value sent from onViewCreated.
     */
    private FaceLiftListener mPartListener;

    public interface FaceLiftListener {
        void refreshView();

        void onPartChanged(BeautyFaceLiftManager.FaceLiftPart part, int value);
    }

    private FaceLiftPartRecyclerView mPartRecyclerView;

    private void notifyReset() {
        if (mPartListener != null) {
            mPartListener.refreshView();
        }
    }

    private void notifyPartChanged(BeautyFaceLiftManager.FaceLiftPart part, int value) {
        if (mPartListener != null) {
            mPartListener.onPartChanged(part, value);
        }
    }

    /**
     * Reads the value from the manager rather than taking one, so the listener always gets the
     * manager's value for the part.
     */
    private void refreshPart(BeautyFaceLiftManager.FaceLiftPart part) {
        notifyPartChanged(part, BeautyFaceLiftManager.getInstance().getPartValue(part));
    }

    /**
     * Re-syncs from the manager's current part and saved progress map. The map must be set before
     * setResetState, because the reset state is computed from the map read back from the view.
     */
    public void refreshView() {
        if (mPartRecyclerView != null) {
            BeautyFaceLiftManager.FaceLiftPart part =
                    BeautyFaceLiftManager.getInstance().getCurrentPart();

            mPartRecyclerView.setCurrentFaceLift(part);
            refreshPart(part);
            mPartRecyclerView.setPartProgressMap(BeautyFaceLiftManager.getInstance().getPartProgressMap());
            mPartRecyclerView.setResetState(part, BeautyFaceLiftManager.getInstance()
                    .getResetState(mPartRecyclerView.getPartProgressMap()));
        }
    }

    public void setListener(FaceLiftListener mPartListener) {
        this.mPartListener = mPartListener;
    }

    /**
     * Uses the latest progress map rather than the saved one; refreshPartDefaults below runs the
     * same steps.
     */
    public void refreshPartValues(BeautyFaceLiftManager.FaceLiftPart part) {
        if (mPartRecyclerView != null) {
            mPartRecyclerView.setPartProgressMap(BeautyFaceLiftManager.getInstance().getLatestProgressMap());
            mPartRecyclerView.setResetState(part, BeautyFaceLiftManager.getInstance()
                    .getResetState(mPartRecyclerView.getPartProgressMap()));
        }
    }

    /**
     * Called by the list on an item click. The status argument is ignored and the value is re-read
     * from the manager.
     */
    @Override
    public void onPartChanged(BeautyFaceLiftManager.FaceLiftPart part, int status) {
        refreshPart(part);
        SeniorMakeupStats.statisticsPartStrength(part.getStatisticsValue());
    }

    public void refreshPartDefaults(BeautyFaceLiftManager.FaceLiftPart part) {
        if (mPartRecyclerView != null) {
            mPartRecyclerView.setPartProgressMap(BeautyFaceLiftManager.getInstance().getLatestProgressMap());
            mPartRecyclerView.setResetState(part, BeautyFaceLiftManager.getInstance()
                    .getResetState(mPartRecyclerView.getPartProgressMap()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.beauty_face_lift_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPartRecyclerView = (FaceLiftPartRecyclerView) view.findViewById(R.id.beauty_face_lift_rv);
        mPartRecyclerView.setPartData(BeautyFaceLiftManager.getInstance().getPartData());
        mPartRecyclerView.setItemClickListener(this);
        // Order matters here. The manager is reset first, so the listener's refreshView and the
        // reset value sent next both see reset data. The view's map is refreshed last, from the
        // latest map.
        mPartRecyclerView.setOnResetListener(new FaceLiftPartRecyclerView.ResetListener() {
            @Override
            public void onReset() {
                BeautyFaceLiftManager.getInstance().reset();
                notifyReset();

                BeautyFaceLiftManager.FaceLiftPart part =
                        BeautyFaceLiftManager.getInstance().getCurrentPart();

                notifyPartChanged(part, BeautyFaceLiftManager.getInstance().getResetValue(part));
                mPartRecyclerView.setPartProgressMap(BeautyFaceLiftManager.getInstance().getLatestProgressMap());
            }
        });

        // Fills the list from the saved map and current part. The closing refreshPart reaches the
        // listener only if setListener ran before the view was created.
        mPartRecyclerView.setPartProgressMap(BeautyFaceLiftManager.getInstance().getPartProgressMap());
        mPartRecyclerView.setCurrentFaceLift(BeautyFaceLiftManager.getInstance().getCurrentPart());
        refreshPart(BeautyFaceLiftManager.getInstance().getCurrentPart());
    }
}
