package com.renvozo.makeupskininstrument;

import static com.renvozo.testsupport.ViewTexts.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.makeupskininstrument.bean.InstrumentReportVO2;
import com.renvozo.makeupskininstrument.connector.ConnectorHelper;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.BleManager;
import com.renvozo.makeupskininstrument.ota.OtaFlowDialog;
import com.renvozo.makeupskininstrument.ota.OtaUpdater;
import com.renvozo.makeupskininstrument.ota.OtaVO;
import com.renvozo.testsupport.ShadowOkHttpClient;
import com.google.gson.Gson;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class InstrumentManagerActivityTest {

    @After
    public void tearDown() {
        ConnectorHelper.getInstance().release();
        System.clearProperty(BleManager.DEVICES_PROPERTY);
    }

    /** Advances the main clock; the BLE stand-in answers scans and reads from its own thread. */
    private static void idle(long ms) {
        for (long t = 0; t < ms; t += 250) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    @Test
    public void managerConnectsToTheFoundInstrumentAndReadsItsBattery() {
        // battery 10 %: at or below 15 the screen warns instead of looking for a firmware update
        System.setProperty(BleManager.DEVICES_PROPERTY, "beautymore SC1,C0:FF:EE:00:00:01,10,v1.0.3");
        BleManager.getInstance().enableBluetooth();
        InstrumentManagerActivity manager = Robolectric.buildActivity(InstrumentManagerActivity.class).setup().get();
        ShadowToast.reset();
        idle(3000);
        assertEquals("C0:FF:EE:00:00:01", ConnectorHelper.getInstance().getConnectedDevice().getMac());
        assertEquals("已连接", ((TextView) manager.findViewById(R.id.instrument_status_tv)).getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
        idle(4500);
        assertEquals("您的检测仪电量不足，请及时充电~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeDeviceScreenListsAndConnectsTheTappedDevice() {
        System.setProperty(BleManager.DEVICES_PROPERTY, "beautymore SC1,C0:FF:EE:00:00:01;beautymore SC1,C0:FF:EE:00:00:02");
        BleManager.getInstance().enableBluetooth();
        Activity caller = Robolectric.setupActivity(Activity.class);
        InstrumentConnectFlowActivity.start(caller);
        Intent flow = shadowOf(caller).getNextStartedActivity();
        InstrumentConnectFlowActivity scan = Robolectric.buildActivity(InstrumentConnectFlowActivity.class, flow).setup().get();
        idle(2500);
        RecyclerView list = scan.findViewById(R.id.instrument_scan_rv);
        assertEquals(2, list.getAdapter().getItemCount());
        layout(list);
        list.getChildAt(1).performClick();
        idle(3000);
        assertTrue(scan.isFinishing());
        assertEquals("C0:FF:EE:00:00:02", ConnectorHelper.getInstance().getConnectedDevice().getMac());
    }

    @Test
    public void reportPageShowsTheReport() {
        InstrumentReportVO2 report = new InstrumentReportVO2();
        InstrumentReportVO2.QuestionModel q = new InstrumentReportVO2.QuestionModel();
        q.setName("Moisture");
        InstrumentReportVO2.QuestionModel.ResultBean res = new InstrumentReportVO2.QuestionModel.ResultBean();
        res.setLevelName("Dry");
        res.setProportion(0.4f);
        res.setRiskType(-1);
        q.setResult(res);
        InstrumentReportVO2.QuestionModel.AllSubTargetsBean b = new InstrumentReportVO2.QuestionModel.AllSubTargetsBean();
        b.setName("Dry");
        b.setColor("#ff8a3d");
        b.setRatio(40);
        q.setAllSubTargets(new ArrayList<>(Collections.singletonList(b)));
        report.setData(new ArrayList<>(Collections.singletonList(q)));

        Activity caller = Robolectric.setupActivity(Activity.class);
        InstrumentDetectReportActivity.start(caller, report);
        Intent open = shadowOf(caller).getNextStartedActivity();
        assertNotNull(open);
        InstrumentDetectReportActivity page = Robolectric.buildActivity(InstrumentDetectReportActivity.class, open).setup().get();
        idle(500);
        RecyclerView list = page.findViewById(R.id.instrument_report_rv);
        layout(list);
        assertTrue(list.getChildCount() > 0);
        assertTrue(hasText(list, "Moisture"));
        // the comparison lists the risky result under "worse"
        assertTrue(hasText(list.findViewById(R.id.ll_cosmetic_detect_result_bad), "Dry"));
    }

    /** A newer firmware served after an older one was unzipped is fetched and unzipped as well. */
    @Test
    @Config(shadows = ShadowOkHttpClient.class, instrumentedPackages = "okhttp3.OkHttpClient")
    public void newerFirmwareIsFetchedAfterAnOlderOneWasUnzipped() throws Exception {
        final String[] served = {"sc1_204"};
        final byte[][] zips = {zip("sc1_204.bin", new byte[]{1, 2, 3, 4}), zip("sc1_205.bin", new byte[]{1, 2, 3, 4, 5})};
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/community/detect/ota/file")) {
                    return new MockResponse().setBody("{\"address\":\"https://cdn.example/fw/" + served[0] + ".zip\",\"fileName\":\"" + served[0] + ".bin\"}");
                }
                return new MockResponse().setBody(new Buffer().write(zips[path.contains("205") ? 1 : 0]));
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        ShadowOkHttpClient.redirectTo(server.url("/"));
        try {
            System.setProperty(BleManager.DEVICES_PROPERTY, "beautymore SC1,C0:FF:EE:00:00:01,80,v1.0.3");
            BleManager.getInstance().enableBluetooth();
            for (int n = 4; n <= 5; n++) {
                served[0] = "sc1_20" + n;
                ActivityController<InstrumentManagerActivity> manager =
                        Robolectric.buildActivity(InstrumentManagerActivity.class).setup();
                OtaVO vo = new Gson().fromJson("{\"address\":\"https://cdn.example/fw/" + served[0] + ".zip\",\"fileName\":\"" + served[0] + ".bin\"}", OtaVO.class);
                File image = new File(OtaUpdater.getInstance().getFirmwarePath(vo));
                idle(7500);
                for (int i = 0; i < 100 && !image.isFile(); i++) {
                    idle(250);
                }
                assertEquals(n, image.length());
                manager.pause().stop().destroy();
                ConnectorHelper.getInstance().release();
            }
        } finally {
            server.shutdown();
        }
    }

    private static byte[] zip(String name, byte[] content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(name));
            out.write(content);
            out.closeEntry();
        }
        return bytes.toByteArray();
    }

    /**
     * With the battery above 15 % the manager asks the OTA API, downloads and unzips the firmware;
     * on the next connection it reads the instrument's version and offers the newer firmware.
     * (The transfer itself needs the OTA service UUIDs the code leaves blank.)
     */
    @Test
    @Config(shadows = ShadowOkHttpClient.class, instrumentedPackages = "okhttp3.OkHttpClient")
    public void newerFirmwareIsDownloadedUnzippedAndOffered() throws Exception {
        final byte[] firmware = zip("sc1_104.bin", new byte[]{1, 2, 3, 4});
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/community/detect/ota/file")) {
                    return new MockResponse().setBody("{\"address\":\"https://cdn.example/fw/sc1_104.zip\","
                            + "\"versionCode\":\"1.0.4\",\"fileName\":\"sc1_104.bin\"}");
                }
                if (path.equals("/fw/sc1_104.zip")) {
                    return new MockResponse().setBody(new Buffer().write(firmware));
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        ShadowOkHttpClient.redirectTo(server.url("/"));
        try {
            System.setProperty(BleManager.DEVICES_PROPERTY, "beautymore SC1,C0:FF:EE:00:00:01,80,v1.0.3");
            BleManager.getInstance().enableBluetooth();
            ActivityController<InstrumentManagerActivity> first =
                    Robolectric.buildActivity(InstrumentManagerActivity.class).setup();
            idle(7500);
            OtaVO vo = new Gson().fromJson("{\"address\":\"https://cdn.example/fw/sc1_104.zip\",\"fileName\":\"sc1_104.bin\"}", OtaVO.class);
            File image = new File(OtaUpdater.getInstance().getFirmwarePath(vo));
            for (int i = 0; i < 100 && !image.isFile(); i++) {
                idle(250);
            }
            assertEquals(4, image.length());
            assertNull(ShadowDialog.getLatestDialog());
            first.pause().stop().destroy();
            ConnectorHelper.getInstance().release();

            // closed and opened again (as on rotation) within four seconds of connecting: only the
            // open screen offers the update
            ActivityController<InstrumentManagerActivity> closed =
                    Robolectric.buildActivity(InstrumentManagerActivity.class).setup();
            idle(3000);
            closed.pause().stop().destroy();
            ConnectorHelper.getInstance().release();

            Robolectric.buildActivity(InstrumentManagerActivity.class).setup();
            idle(7500);
            for (int i = 0; i < 40 && !(ShadowDialog.getLatestDialog() instanceof OtaFlowDialog); i++) {
                idle(250);
            }
            assertTrue(ShadowDialog.getLatestDialog() instanceof OtaFlowDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            idle(2000);
            int offers = 0;
            for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
                offers += shown instanceof OtaFlowDialog ? 1 : 0;
            }
            assertEquals(1, offers);
        } finally {
            server.shutdown();
        }
    }
}
