/*
 * Shows scanned BLE devices in a horizontal RecyclerView and reports taps to an
 * OnDeviceClickListener. addDevice appends to the device list and rebinds every row through
 * notifyDataSetChanged. Each bind starts the scan animation on the row icon, sets a fixed name and
 * hides the connect view. A row tap first calls ConnectorHelper.connectDevice: a true result only
 * shows a toast, and otherwise the connect view plays a looping loading animation and the
 * listener, if one was set, receives the device.
 */
package com.renvozo.makeupskininstrument.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupcore.adapter.BaseRecyclerAdapter;
import com.renvozo.makeupcore.adapter.BaseViewHolder;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.makeupskininstrument.R;
import com.renvozo.makeupskininstrument.connector.ConnectorHelper;
import com.renvozo.makeupskininstrument.util.DelayedExecutor;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

public class BleDeviceListController {

    private RecyclerView recyclerView;
    private BleDeviceAdapter adapter;
    /**
     * Rows are built from this list, which is handed to the adapter once in the constructor;
     * addDevice is the only method here that grows it, and no method here removes entries.
     */
    private List<BleDevice> devices = new ArrayList<>();
    private OnDeviceClickListener deviceClickListener;

    public BleDeviceListController(Context context, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.recyclerView.setLayoutManager(new MTLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        adapter = new BleDeviceAdapter(devices);
        this.recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Parses the scan animation from assets and, once it has loaded, hands it to the view and
     * starts it on a later DelayedExecutor post. The image folder is set first so the
     * composition's images resolve from Instrument. A null composition leaves the view as it was.
     * Each bind calls this again, so every notify reloads the asset.
     */
    private void loadScanAnimation(final LottieAnimationView animationView) {
        animationView.setImageAssetsFolder("Instrument");
        LottieComposition.Factory.fromAssetFileName(BaseApplication.getApplication(), "Instrument/data.json", new OnCompositionLoadedListener(){

            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                if (composition == null) {
                    return;
                }

                if (animationView == null) {
                    return;
                }

                animationView.setComposition(composition);

                DelayedExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        animationView.playAnimation();
                    }
                });
            }
        });
    }

    /**
     * Loads like loadScanAnimation but from the loading asset. The view is made visible before
     * parsing starts, so it shows nothing until the composition arrives. Looping is set in
     * onBindItem, so playback repeats.
     */
    private void loadLoadingAnimation(final LottieAnimationView animationView) {
        animationView.setImageAssetsFolder("Instrument/loading");
        animationView.setVisibility(View.VISIBLE);
        LottieComposition.Factory.fromAssetFileName(BaseApplication.getApplication(), "Instrument/loading/data.json", new OnCompositionLoadedListener(){

            @Override
            public void onCompositionLoaded(LottieComposition composition) {

                if (animationView == null) {
                    return;
                }

                if (composition == null) {
                    return;
                }

                animationView.setComposition(composition);
                DelayedExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        animationView.playAnimation();
                    }
                });
            }
        });
    }

    public void addDevice(BleDevice bleDevice) {
        devices.add(bleDevice);

        // Up to three devices, the RecyclerView keeps the width from its layout; the fourth add
        // switches it to MATCH_PARENT, and nothing here switches it back.
        if (devices.size() > 3) {
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            recyclerView.setLayoutParams(layoutParams);
        }

        // Rebinds every row, which reloads each scan animation and sets any connect view that a
        // tap had shown back to GONE.
        adapter.notifyDataSetChanged();
    }

    public void setDeviceClickListener(OnDeviceClickListener deviceClickListener) {
        this.deviceClickListener = deviceClickListener;
    }

    private class BleDeviceAdapter extends BaseRecyclerAdapter<BleDevice> {

        BleDeviceAdapter(@Nullable List<BleDevice> list) {
            super(list);
        }

        @Override
        public int getItemLayoutId(int position) {
            return R.layout.beautyskin_instrument_ble_device_viewholder;
        }

        @Override
        public void onBindItem(BaseViewHolder holder, int position, final BleDevice device) {
            if (device == null) {
                return;
            }

            final LottieAnimationView deviceIcon = (LottieAnimationView) holder.getView(R.id.instrument_scan_device_iv);
            loadScanAnimation(deviceIcon);

            TextView deviceName = (TextView) holder.getView(R.id.instrument_scan_device_name_tv);
            deviceName.setText("beautymore SC1");

            final LottieAnimationView connectView = (LottieAnimationView) holder.getView(R.id.instrument_scan_device_connect_iv);
            connectView.setVisibility(View.GONE);
            connectView.loop(true);

            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A true result from connectDevice is treated as already connected and only
                    // shows a toast; the listener fires only on the false path, after the loading
                    // animation has started.
                    if (ConnectorHelper.getInstance().connectDevice(device)) {
                        ToastHelper.showToast("该设备已连接");
                    } else {
                        loadLoadingAnimation(connectView);
                        if (deviceClickListener != null) {
                            deviceClickListener.onDeviceClick(device);
                        }
                    }
                }
            });
        }
    }

    public interface OnDeviceClickListener {
        void onDeviceClick(BleDevice bleDevice);
    }
}
