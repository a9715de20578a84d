/*
 * Lists the Bluetooth devices reported by the shared ConnectorHelper singleton, connects to the
 * one the user taps, and closes once a connection is reported. onCreate sets the layout, builds
 * the device list, registers two listeners on the singleton, then runs startScan. Found devices
 * arrive through deviceFoundListener into the list controller. A tap hands the device to
 * startAutoConnect, and connectorListener.onConnected then finishes the screen. onDestroy removes
 * both listeners and calls stopScan, so the singleton stops calling back into a destroyed
 * activity.
 */
package com.renvozo.makeupskininstrument;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeupskininstrument.connector.ConnectorHelper;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.data.BleDevice;
import com.renvozo.makeupskininstrument.widget.BleDeviceListController;

public class InstrumentConnectFlowActivity extends MTBaseActivity {

    /**
     * Request code start() passes to startActivityForResult, so the calling activity can recognise
     * this screen's return in its onActivityResult.
     */
    public static final int REQ_CODE_FINISH = 100;

    /**
     * Assigned only in initViews; a device callback that arrives while it is still null is dropped
     * by the check in onDeviceFound.
     */
    private BleDeviceListController scanAdapter;

    // ConnectionListener
    private ConnectorHelper.ConnectionListener connectorListener = new ConnectorHelper.ConnectionListener() {

        @Override
        public void onConnected() {
            // Finishing leads to onDestroy, which unregisters both listeners and stops the scan,
            // so no extra cleanup is needed here.
            finish();
        }

        @Override
        public void onDisconnected() {
        }

        @Override
        public void onConnecting() {
        }
    };

    // DeviceListener
    private ConnectorHelper.DeviceFoundListener deviceFoundListener = new ConnectorHelper.DeviceFoundListener() {
        @Override
        public void onDeviceFound(BleDevice device) {
            // Guards against callbacks that run before initViews and against null devices from the
            // helper.
            if (scanAdapter != null && device != null) {
                scanAdapter.addDevice(device);
            }
        }
    };

    private void initViews() {
        MDTopBarView topBarView = (MDTopBarView) findViewById(R.id.instrument_scan_top_bar);
        topBarView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adjustStatusBar(findViewById(R.id.instrument_root_view), false, true);

        RecyclerView listView = (RecyclerView) findViewById(R.id.instrument_scan_rv);
        scanAdapter = new BleDeviceListController(this, listView);
        scanAdapter.setDeviceClickListener(new BleDeviceListController.OnDeviceClickListener() {

            @Override
            public void onDeviceClick(BleDevice device) {
                // startAutoConnect
                ConnectorHelper.getInstance().startAutoConnect(device);
            }
        });
    }

    /**
     * Takes an Activity rather than a Context because startActivityForResult is only available on
     * Activity.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, InstrumentConnectFlowActivity.class);
        context.startActivityForResult(intent, REQ_CODE_FINISH);
    }

    private void startScan() {
        // This is the only work onCreate's scan step does; onDestroy pairs it with stopScan.
        ConnectorHelper.getInstance().disableAutoConnectDelayed(1500L);
    }

    private void registerListeners() {
        // add listeners
        ConnectorHelper.getInstance().addConnectionListener(connectorListener);
        ConnectorHelper.getInstance().addDeviceListener(deviceFoundListener);
    }

    private void unregisterListeners() {
        // remove listeners
        ConnectorHelper.getInstance().removeConnectionListener(connectorListener);
        ConnectorHelper.getInstance().removeDeviceListener(deviceFoundListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //1. setContentView
        setContentView(R.layout.beautyskin_instrument_scan_activity);
        //2. init views
        initViews();
        //3. register listeners
        registerListeners();
        //4. start scan
        startScan();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // remove listeners
        unregisterListeners();
        // stop scan
        ConnectorHelper.getInstance().stopScan();
    }


}
