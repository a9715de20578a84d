package com.renvozo.makeupsenior;

import static com.renvozo.testsupport.ViewTexts.findText;
import static com.renvozo.testsupport.ViewTexts.hasText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvozo.makeup.home.MakeupMainActivity;
import com.renvozo.makeup.library.arcorekit.edit.ar.ArEditController;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.ARPlistDataType;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.GenericPlistData;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.MouthPlistData;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.PlistDataBase;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.subtype.ARFaceLiftPart;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.subtype.ARMouthType;
import com.renvozo.makeup.library.arcorekit.output.impl.BitmapOutput;
import com.renvozo.makeupalbum.activity.AlbumActivity;
import com.renvozo.makeupalbum.activity.AlbumActivityTest;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.modular.extra.BeautyMakeupExtra;
import com.renvozo.makeupcore.modular.extra.MaterialManageExtra;
import com.renvozo.makeupcore.modular.holder.BitmapHolder;
import com.renvozo.makeupcore.modular.router.SeniorMakeupModuleRouter;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.data.FaceDataManager;
import com.renvozo.makeupeditor.data.ThemeMakeupData;
import com.renvozo.makeupeditor.data.db.MaterialRepository;
import com.renvozo.makeupeditor.material.manager.MaterialCacheManager;
import com.renvozo.makeupeditor.widget.BeautyMakeupView;
import com.renvozo.makeupfacedetector.FaceDetectResult;
import com.renvozo.makeupsenior.configuration.PartEntity;
import com.renvozo.makeupsenior.model.BeautyFaceLiftManager;
import com.renvozo.makeupsenior.model.HairModel;
import com.renvozo.makeupsenior.model.MakeupDataManager;
import com.renvozo.makeupsenior.saveshare.SaveAndShareActivity;
import com.renvozo.makeupsenior.saveshare.SaveAndShareExtra;
import com.renvozo.makeupsenior.saveshare.share.SharePaths;
import com.renvozo.makeupsenior.widget.PartSwitchRecyclerView;
import com.renvozo.makeupsenior.widget.ball.FacePositionLayer;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelFaceInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamControlJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamSliderControlJNI;
import com.renvozo.testsupport.ShadowOkHttpClient;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** Photo editor: hand-off bitmap, face detection, confirm for another app, unsaved-changes dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the saved file is a real JPEG
public class BeautyMakeupActivityTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lets executor work and the main thread's delayed steps run. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    private static SeekBar seekBar(View v) {
        if (v instanceof SeekBar) return (SeekBar) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SeekBar found = seekBar(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The effects the editor handed to the AR kernel stand-in. */
    private static ArEditController controller(BeautyMakeupActivity editor) throws Exception {
        Field f = BeautyMakeupActivity.class.getDeclaredField("presenter");
        f.setAccessible(true);
        return ((MakeupPresenter) f.get(editor)).getController();
    }

    /** The face data the kernel was last handed for a frame, or null. */
    private static ARKernelFaceInterfaceJNI kernelFace(BeautyMakeupActivity editor) {
        try {
            ARKernelFaceInterfaceJNI face = null;
            for (Object data : controller(editor).getKernel().getFrameData()) {
                if (data instanceof ARKernelFaceInterfaceJNI) face = (ARKernelFaceInterfaceJNI) data;
            }
            return face;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The material file the kernel stand-in parsed for the part, checking that it parsed. */
    private static String kernelPath(ArEditController controller, ARPlistDataType type) {
        PlistDataBase data = controller.getPlistData(type);
        assertNotNull(type.name(), data);
        assertTrue(data.getPlistDataInterface().isParseSuccess());
        return data.getPlistDataInterface().getPath();
    }

    private static void drag(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        bar.setProgress(progress);
        l.onStartTrackingTouch(bar);
        l.onProgressChanged(bar, progress, true);
        l.onStopTrackingTouch(bar);
    }

    /** Starts the editor the way the album / another app does: bitmap in the holder, extra in the intent. */
    public static ActivityController<BeautyMakeupActivity> openEditor(BeautyMakeupExtra extra) throws Exception {
        BitmapHolder.clear();
        BitmapHolder.getInstance().setBitmap(facePhoto());
        FaceDataManager.getInstance().clear();
        Activity caller = Robolectric.setupActivity(Activity.class);
        SeniorMakeupModule.start(caller, extra, 8);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(BeautyMakeupActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<BeautyMakeupActivity> c = Robolectric.buildActivity(BeautyMakeupActivity.class, intent).setup();
        c.windowFocusChanged(true);
        // face detection and the first render run on the executor; the auto pass ends 800 ms later
        waitFor(() -> FaceDataManager.getInstance().getDetectResult() != null);
        assertEquals(1, FaceDataManager.getInstance().getDetectResult().getFaceCount());
        settle();
        return c;
    }

    /** A photo with a face: skin and a dark mouth. */
    private static Bitmap facePhoto() {
        Bitmap photo = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        new Canvas(photo).drawColor(Color.rgb(205, 165, 145));
        new Canvas(photo).drawCircle(240, 400, 16, new android.graphics.Paint()); // a mouth: a face to find
        return photo;
    }

    /** Puts the photo in the gallery, then as a person: home, Makeup, the photo in the album; the editor opens. */
    private static BeautyMakeupActivity pickFromGallery(Bitmap photo) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AlbumActivityTest.FakeMedia.ROWS.clear();
        AlbumActivityTest.FakeMedia.ROWS.add(new Object[]{1L, file.getPath(), 7L});
        Robolectric.setupContentProvider(AlbumActivityTest.FakeMedia.class, MediaStore.AUTHORITY);
        FaceDataManager.getInstance().clear();
        MakeupMainActivity home = Robolectric.buildActivity(MakeupMainActivity.class).setup().get();
        home.findViewById(com.newface.makeup.R.id.view_makeup).performClick();
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        ExpandableListView grid = album.findViewById(com.renvozo.makeupalbum.R.id.album_elv);
        waitFor(() -> grid.getExpandableListAdapter().getGroupCount() > 0);
        Thread.sleep(350); // the grid drops taps closer than 300 ms (wall clock)
        AlbumActivityTest.cell(grid, 0, 0).performClick();
        waitFor(() -> shadowOf(album).peekNextStartedActivity() != null);
        BeautyMakeupActivity editor = Robolectric.buildActivity(BeautyMakeupActivity.class,
                shadowOf(album).getNextStartedActivity()).setup().windowFocusChanged(true).get();
        waitFor(() -> FaceDataManager.getInstance().getDetectResult() != null);
        return editor;
    }

    @Test
    public void themeAndLipColourAreDrawnThroughTheKernelRendererAndItsOutputIsSaved() throws Exception {
        BeautyMakeupActivity editor = pickFromGallery(facePhoto());
        settle();
        findText(editor.getSupportFragmentManager().findFragmentByTag(MakeupListFragment.TAG).getView(), "Natural")
                .performClick();
        settle();
        findText(editor.findViewById(R.id.v3_beauty_senior_part_switch_v), "Lips").performClick();
        settle();
        findText(editor.getSupportFragmentManager().findFragmentByTag("BeautySeniorFragment").getView(), "2000054")
                .performClick();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        editor.findViewById(R.id.v3_beauty_sure_iv).performClick();
        settle();

        // the kernel the renderer draws with holds the look's and the lip colour's configurations and
        // was handed the face of the photo for the frame
        ArEditController controller = controller(editor);
        ARKernelInterfaceJNI kernel = controller.getKernel();
        ARKernelPlistDataInterfaceJNI lips = controller.getPlistData(ARPlistDataType.MOUTH).getPlistDataInterface();
        assertEquals("MakeUpMaterial/SmallPartPlist/MakeUpPart/Mouth/2000054.mtdata", lips.getPath());
        assertTrue(kernel.getPlistData().contains(lips));
        assertTrue(kernel.getPlistData().contains(
                controller.getPlistData(ARPlistDataType.FOUNDATION).getPlistDataInterface()));
        assertEquals(kernel.getPlistData().size(), controller.getPlistDataList().size());
        ARKernelFaceInterfaceJNI face = kernelFace(editor);
        assertEquals(1, face.get("faceCount"));
        assertArrayEquals(new float[]{120, 200, 240, 240}, (float[]) face.get("faceRect0"), 0.5f);

        // the engine's output is what the save screen writes
        Field f = MakeupPresenter.class.getDeclaredField("output");
        f.setAccessible(true);
        Field p = BeautyMakeupActivity.class.getDeclaredField("presenter");
        p.setAccessible(true);
        Bitmap rendered = ((BitmapOutput) f.get(p.get(editor))).getBitmap();
        assertSame(rendered, HairModel.getInstance().getSaveBitmap());
        Intent share = shadowOf(editor).getNextStartedActivity();
        SharePaths.savedPath = null;
        Robolectric.buildActivity(SaveAndShareActivity.class, share).setup();
        waitFor(() -> SharePaths.savedPath != null);
        Bitmap saved = BitmapFactory.decodeFile(SharePaths.savedPath);
        assertEquals(480, saved.getWidth());
        assertEquals(205, Color.red(rendered.getPixel(240, 300)), 3); // the photo (the kernel stand-in draws nothing)
        assertEquals(Color.red(rendered.getPixel(240, 300)), Color.red(saved.getPixel(240, 300)), 3);
    }

    @Test
    public void eachPickedPhotoShowsWholeFittedAndCentredInTheView() throws Exception {
        Bitmap landscape = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        landscape.eraseColor(Color.rgb(120, 160, 200));
        new Canvas(landscape).drawCircle(320, 200, 16, new android.graphics.Paint());
        for (Bitmap photo : new Bitmap[]{facePhoto(), landscape}) {
            BeautyMakeupActivity editor = pickFromGallery(photo);
            settle();
            BeautyMakeupView view = editor.findViewById(R.id.v3_beauty_display_v);
            Thread.sleep(350);
            view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888))); // a frame after the fit animation
            for (int height : new int[]{view.getHeight(), view.getHeight() - 60}) { // then the view gets shorter
                view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getTop() + height);
                RectF shown = view.toViewRect(new RectF(0, 0, photo.getWidth(), photo.getHeight()));
                assertEquals(view.getWidth() / 2f, shown.centerX(), 1f);
                assertEquals(height / 2f, shown.centerY(), 1f);
                // the long side fills the view, the other fits inside it
                assertEquals(1f, Math.max(shown.width() / view.getWidth(), shown.height() / height), 0.01f);
            }
            editor.finish();
        }
    }

    @Test
    public void aPictureWithoutAFaceShowsTheTipAndTheManualLocateScreen() throws Exception {
        Bitmap flat = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        flat.eraseColor(Color.rgb(205, 165, 145));
        BeautyMakeupActivity editor = pickFromGallery(flat);
        assertEquals(0, FaceDataManager.getInstance().getDetectResult().getFaceCount());
        waitFor(() -> findText(editor.findViewById(R.id.anim_container), editor.getString(R.string.no_face_tip_to_adjust)) != null);
        settle();

        findText(editor.findViewById(R.id.v3_beauty_senior_part_switch_v), "Beauty").performClick();
        settle();
        Intent locate = shadowOf(editor).getNextStartedActivity();
        assertEquals(MakeupAdjustActivity.class.getName(), locate.getComponent().getClassName());

        // the face located by hand (eyes and mouth as the screen places them) reaches the kernel
        // as a box in picture pixels around the points
        MakeupAdjustActivity adjust = Robolectric.buildActivity(MakeupAdjustActivity.class, locate).setup().get();
        settle();
        Field layer = MakeupAdjustActivity.class.getDeclaredField("faceLocateLayer");
        layer.setAccessible(true);
        List<PointF> points = ((FacePositionLayer) layer.get(adjust)).getPoints();
        adjust.findViewById(R.id.v3_beauty_adjust_sure_ibtn).performClick();
        waitFor(() -> FaceDataManager.getInstance().getDetectResult().getFaceCount() == 1);
        settle();
        editor.findViewById(R.id.v3_beauty_theme_tv).performClick();
        settle();
        findText(editor.getSupportFragmentManager().findFragmentByTag(MakeupListFragment.TAG).getView(), "Natural")
                .performClick();
        settle();
        waitFor(() -> kernelFace(editor) != null);
        float[] box = (float[]) kernelFace(editor).get("faceRect0"); // x, y, width, height
        assertTrue(Arrays.toString(box), box[2] > 20 && box[3] > 20);
        for (PointF point : points) {
            assertTrue(point.toString(), new RectF(box[0], box[1], box[0] + box[2], box[1] + box[3]).contains(point.x, point.y));
        }
    }

    @Test
    public void confirmForAnotherAppSavesJpegAndReturnsPath() throws Exception {
        BeautyMakeupExtra extra = new BeautyMakeupExtra();
        extra.mFromAlbum = true;
        extra.mFromOtherAppExtra.mFromOtherApp = true;
        extra.mFromOtherAppExtra.mFromOtherAppNeedResult = true;
        File out = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "result.jpg");
        extra.mFromOtherAppExtra.mPicSavePath = out.getPath();
        BeautyMakeupActivity editor = openEditor(extra).get();

        editor.findViewById(R.id.v3_beauty_sure_iv).performClick();
        waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(out.getPath(), shadowOf(editor).getResultIntent().getStringExtra("ResultSavePath"));
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(out.getPath(), o);
        assertEquals(480, o.outWidth);
        assertEquals(640, o.outHeight);
        assertEquals("image/jpeg", o.outMimeType);
    }

    @Test
    public void backAfterAnEditAsksAndConfirmOpensSaveAndShare() throws Exception {
        BeautyMakeupActivity editor = openEditor(new BeautyMakeupExtra()).get();
        // a smoothing change from the face-lift panel renders again and leaves an unsaved result
        editor.onFaceLiftChanged(BeautyFaceLiftManager.FaceLiftPart.SMOOTH, 80);
        settle();

        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        assertTrue(hasText(d.getWindow().getDecorView(), editor.getString(R.string.makeup_unsave_tip)));
        assertFalse(editor.isFinishing());

        // staying and confirming hands the edited picture to the save-and-share screen
        d.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // taps within 500 ms are dropped
        editor.findViewById(R.id.v3_beauty_sure_iv).performClick();
        settle();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertNotNull(share);
        assertEquals(SaveAndShareActivity.class.getName(), share.getComponent().getClassName());
        SaveAndShareExtra extra = share.getParcelableExtra(SaveAndShareExtra.class.getSimpleName());
        assertTrue(extra.saveImage);
        assertNotNull(HairModel.getInstance().getSaveBitmap());
    }

    @Test
    public void themeLookFromTheListReachesTheKernelAndNoneClearsIt() throws Exception {
        BeautyMakeupActivity editor = pickFromGallery(facePhoto());
        settle();
        View list = editor.getSupportFragmentManager().findFragmentByTag(MakeupListFragment.TAG).getView();
        assertTrue(list.isShown()); // the theme list opens once the first render is shown

        findText(list, "Natural").performClick();
        settle();
        ArEditController kernel = controller(editor);
        String dir = "MakeUpMaterial/SmallPartPlist/MakeUpPart/";
        assertEquals(dir + "Foundation/1000001.mtdata", kernelPath(kernel, ARPlistDataType.FOUNDATION));
        assertEquals(dir + "EyeBrow/4000001.mtdata", kernelPath(kernel, ARPlistDataType.EYEBROW));
        assertEquals(dir + "Blusher/3000003.mtdata", kernelPath(kernel, ARPlistDataType.BLUSHER));
        // the look's strength of the blusher colour (60001: 50) and its lip finish (1: water)
        assertEquals(0.5f, ((GenericPlistData) kernel.getPlistData(ARPlistDataType.BLUSHER)).getIntensity(), 0.001f);
        assertEquals(dir + "Mouth/2000053.mtdata", kernelPath(kernel, ARPlistDataType.MOUTH));
        MouthPlistData mouth = (MouthPlistData) kernel.getPlistData(ARPlistDataType.MOUTH);
        assertEquals(ARMouthType.WATER, mouth.getMouthType());
        assertEquals(0.7f, mouth.getAlpha(), 0.001f);
        assertNull(kernel.getPlistData(ARPlistDataType.EYESHADOW)); // not part of "Natural"
        // the look stays selected and its name is the title
        assertEquals("10001", MakeupDataManager.getInstance().getConcrete().getMakeupId());
        assertEquals("Natural", ((TextView) editor.findViewById(R.id.v3_beauty_title_anim_tv)).getText().toString());

        // a look chosen after another replaces it, and again the same way
        findText(list, "Rosy").performClick();
        settle();
        assertEquals(EnumSet.of(ARPlistDataType.FACE_LIFT, ARPlistDataType.MOUTH, ARPlistDataType.BLUSHER,
                ARPlistDataType.EYESHADOW, ARPlistDataType.EYELINER, ARPlistDataType.EYELASH), types(kernel));
        findText(list, "Natural").performClick();
        settle();
        EnumSet<ARPlistDataType> natural = EnumSet.of(ARPlistDataType.FACE_LIFT, ARPlistDataType.FOUNDATION,
                ARPlistDataType.MOUTH, ARPlistDataType.BLUSHER, ARPlistDataType.EYEBROW);
        assertEquals(natural, types(kernel));
        assertEquals(-1L, MakeupDataManager.getInstance().getMaterialId(5)); // Rosy's eye shadow is no longer chosen
        findText(list, "Natural").performClick();
        settle();
        assertEquals(natural, types(kernel));

        // "none" takes every part off again; the face-lift stays
        findText(list, editor.getString(R.string.beauty_makeup_none)).performClick();
        settle();
        assertEquals(EnumSet.of(ARPlistDataType.FACE_LIFT), types(kernel));
    }

    /** The kernel's configurations by type, each loaded into the AR kernel. */
    public static Set<ARPlistDataType> types(ArEditController kernel) {
        Set<ARPlistDataType> types = EnumSet.noneOf(ARPlistDataType.class);
        for (PlistDataBase data : kernel.getPlistDataList()) {
            assertTrue(kernel.getKernel().getPlistData().contains(data.getPlistDataInterface()));
            types.add(data.getType());
        }
        assertEquals(kernel.getKernel().getPlistData().size(), types.size());
        return types;
    }

    @Test
    public void partPanelMaterialAndStrengthReachTheKernel() throws Exception {
        BeautyMakeupActivity editor = openEditor(new BeautyMakeupExtra()).get();
        PartSwitchRecyclerView parts = editor.findViewById(R.id.v3_beauty_senior_part_switch_v);
        findText(parts, "Lips").performClick();
        settle();
        View panel = editor.getSupportFragmentManager().findFragmentByTag("BeautySeniorFragment").getView();
        assertTrue(panel.isShown());
        assertFalse(editor.getSupportFragmentManager().findFragmentByTag(MakeupListFragment.TAG).isVisible());
        SeekBar strength = seekBar(panel);
        assertEquals(View.GONE, strength.getVisibility()); // nothing chosen yet

        findText(panel, "2000054").performClick();
        settle();
        ArEditController kernel = controller(editor);
        assertEquals("MakeUpMaterial/SmallPartPlist/MakeUpPart/Mouth/2000054.mtdata",
                kernelPath(kernel, ARPlistDataType.MOUTH));
        assertEquals(2000054L, MakeupDataManager.getInstance().getMaterialId(2));
        assertNull(MakeupDataManager.getInstance().getConcrete()); // a part choice leaves the look
        assertEquals(View.VISIBLE, strength.getVisibility());

        drag(strength, 40);
        settle();
        assertEquals(40, MakeupDataManager.getInstance().getStrength(2000054L));
        assertEquals(0.4f, ((GenericPlistData) kernel.getPlistData(ARPlistDataType.MOUTH)).getAlpha(), 0.001f);

        // the lip finishes of the lips part: water is worn, matt is picked
        assertTrue(((RadioButton) findText(panel, editor.getString(R.string.mouth_water))).isChecked());
        findText(panel, editor.getString(R.string.mouth_matt)).performClick();
        settle();
        MouthPlistData mouth = (MouthPlistData) kernel.getPlistData(ARPlistDataType.MOUTH);
        assertEquals(ARMouthType.MATT, mouth.getMouthType());
        assertEquals("MakeUpMaterial/SmallPartPlist/MakeUpPart/Mouth/2000054.mtdata", mouth.getPlistDataInterface().getPath());
        assertEquals(0.4f, mouth.getAlpha(), 0.001f);
    }

    @Test
    public void eachPartOfThePanelHandsItsMaterialToTheKernel() throws Exception {
        BeautyMakeupActivity editor = openEditor(new BeautyMakeupExtra()).get();
        PartSwitchRecyclerView parts = editor.findViewById(R.id.v3_beauty_senior_part_switch_v);
        ArEditController kernel = controller(editor);
        PartEntity[] entries = {
                PartEntity.EYE_SHADOW,
                PartEntity.EYE_LINER,
                PartEntity.EYE_LASH,
                PartEntity.EYE_PUPIL,
                PartEntity.DOUBLE_EYELID,
                PartEntity.BRONZERS,
                PartEntity.ACCESSORIES};
        for (PartEntity entry : entries) {
            parts.scrollToPosition(parts.indexOfPart(entry.getId()));
            settle();
            findText(parts, editor.getString(entry.getNameRes())).performClick();
            settle();
            View panel = editor.getSupportFragmentManager().findFragmentByTag("BeautySeniorFragment").getView();
            long material = MakeupDataManager.getInstance().getDefaultMaterialId(entry.getId());
            findText(panel, String.valueOf(material)).performClick();
            settle();
            PartPosition position =
                    PartPosition.get(entry.getId());
            assertEquals("MakeUpMaterial/SmallPartPlist/MakeUpPart/" + position.getDictName() + "/" + material + ".mtdata",
                    kernelPath(kernel, position.getARPlistDataType()));
        }
    }

    @Test
    public void colourOfThePairedPartReachesTheKernelWithItsPart() throws Exception {
        ThemeMakeupMaterial colour = new ThemeMakeupMaterial();
        colour.setMaterialId(10001L); // a second blusher colour, shipped in the assets
        colour.setPartPosition(601);
        colour.setNativePosition(601);
        colour.setNeedShow(true);
        MaterialRepository.update(colour);
        MaterialCacheManager.getInstance().clear();
        try {
            BeautyMakeupActivity editor = openEditor(new BeautyMakeupExtra()).get();
            findText(editor.findViewById(R.id.v3_beauty_senior_part_switch_v), "Blush").performClick();
            settle();
            View panel = editor.getSupportFragmentManager().findFragmentByTag("BeautySeniorFragment").getView();
            assertNotNull(findText(panel, "3000003")); // the shapes, and below them the colours
            assertNotNull(findText(panel, "60001"));
            findText(panel, "10001").performClick();
            settle();
            GenericPlistData blusher = (GenericPlistData) controller(editor).getPlistData(ARPlistDataType.BLUSHER);
            assertEquals("MakeUpMaterial/SmallPartPlist/MakeUpPart/Blusher/3000003.mtdata",
                    blusher.getPlistDataInterface().getPath());
            assertEquals("MakeUpMaterial/SmallPartPlist/MakeUpPart/BlusherColor/10001.mtdata", blusher.getExtra().getJsonData());
            assertEquals(0xF0 / 255f, blusher.getExtra().getColor()[0], 0.001f);
            assertEquals(10001L, MakeupDataManager.getInstance().getMaterialId(601));
        } finally {
            ThemeMakeupData.getInstance().reload();
            MaterialCacheManager.getInstance().clear();
        }
    }

    @Test
    public void faceLiftSlidersReachTheKernelAndPressingComparesWithTheOriginal() throws Exception {
        BeautyMakeupActivity editor = pickFromGallery(facePhoto());
        settle();
        PartSwitchRecyclerView parts = editor.findViewById(R.id.v3_beauty_senior_part_switch_v);
        findText(parts, "Beauty").performClick(); // the face-lift panel
        settle();
        View faceLift = editor.findViewById(R.id.beauty_face_lift_rv);
        assertTrue(faceLift.isShown());
        findText(faceLift, "Whiten").performClick();
        drag(seekBar(faceLift), 150); // levels are half the slider's progress
        settle();
        ArEditController kernel = controller(editor);
        assertEquals(0.75f, kernel.getFaceLiftValue(ARFaceLiftPart.WHITEN), 0.001f);
        // the face-lift configuration in the kernel holds the slider's value
        PlistDataBase faceLiftData = kernel.getPlistData(ARPlistDataType.FACE_LIFT);
        assertTrue(kernel.getKernel().getPlistData().contains(faceLiftData.getPlistDataInterface()));
        ARKernelParamSliderControlJNI whiten = null;
        for (ARKernelParamControlJNI control : faceLiftData.getPlistDataInterface().getPartControl()[0].getParamControl()) {
            if (control.getParamFlag() == ARFaceLiftPart.WHITEN.getSlideParamFlag()) whiten = (ARKernelParamSliderControlJNI) control;
        }
        assertEquals(0.75f, whiten.getCurrentValue(), 0.001f);
        findText(faceLift, "Smooth").performClick();
        drag(seekBar(faceLift), 20);
        settle();
        assertEquals(0.1f, kernel.getFaceLiftValue(ARFaceLiftPart.SMOOTH), 0.001f);
        assertEquals(0.75f, kernel.getFaceLiftValue(ARFaceLiftPart.WHITEN), 0.001f);

        // holding the photo shows the picture before editing, letting go the result again
        BeautyMakeupView view = editor.findViewById(R.id.v3_beauty_display_v);
        Bitmap result = view.getDisplayBitmap();
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        Bitmap shown = view.getDisplayBitmap();
        assertNotNull(shown);
        assertFalse(shown == result);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 50, 50, 0));
        assertSame(result, view.getDisplayBitmap());
    }

    @Test
    public void withTwoFacesThePickedFaceWearsTheLookAndCanBeFineTuned() throws Exception {
        BeautyMakeupActivity editor = openEditor(new BeautyMakeupExtra()).get();
        // the detector stand-in finds one face; a group photo is handed to the editor as the presenter does
        RectF left = new RectF(40, 200, 200, 360);
        RectF right = new RectF(280, 200, 440, 360);
        FaceDetectResult two = new FaceDetectResult(480, 640, 0, new FaceDetectResult.FaceInfo[]{
                new FaceDetectResult.FaceInfo(0, left, null, 480, 640, 0, 0, 0, 128, 0, 0, 0, false, false),
                new FaceDetectResult.FaceInfo(1, right, null, 480, 640, 0, 0, 0, 128, 0, 0, 0, false, false)});
        editor.onFaceDetected(two);
        editor.onFaceStateReady();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.v3_beauty_senior_mask_rl).getVisibility());
        assertEquals(2, FaceDataManager.getInstance().getDetectResult().getFaceCount());

        // tap the right face on the mask
        BeautyMakeupView display = editor.findViewById(R.id.v3_beauty_display_v);
        View mask = editor.findViewById(R.id.v3_beauty_makeup_face_mask_view);
        tap(mask, display.toViewRect(right));
        assertEquals(View.GONE, editor.findViewById(R.id.v3_beauty_senior_mask_rl).getVisibility());
        assertEquals(1L, MakeupDataManager.getInstance().getCurrentFace());

        View list = editor.getSupportFragmentManager().findFragmentByTag(MakeupListFragment.TAG).getView();
        findText(list, "Natural").performClick();
        settle();
        for (MaterialManageExtra.FaceMakeup face
                : MakeupDataManager.getInstance().getFaceMakeups()) {
            assertEquals("face " + face.mFace, face.mFace == 1 ? "10001" : "-1", face.mMakeupId);
        }

        // "faces": the other face is picked and shown alone
        findText(list, editor.getString(R.string.beauty_select_face)).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.v3_beauty_senior_mask_rl).getVisibility());
        tap(mask, display.toViewRect(left));
        assertEquals(0L, MakeupDataManager.getInstance().getCurrentFace());
        assertNull(MakeupDataManager.getInstance().getConcrete());
        assertSame(FaceDataManager.getInstance().getFaceBitmap(0), display.getDisplayBitmap());

        // "fine-tune": the picked face opens in the adjust panel; back closes it
        findText(list, editor.getString(R.string.beauty_fine_tune)).performClick();
        assertEquals(editor.getString(R.string.beauty_multi_face_fine_tuning),
                ((TextView) editor.findViewById(R.id.v3_beauty_senior_mask_tv)).getText().toString());
        tap(mask, display.toViewRect(right));
        AdjustFragment adjust = (AdjustFragment) editor.getSupportFragmentManager()
                .findFragmentById(R.id.v3_beauty_fragment_adjust);
        assertEquals(1, adjust.getFaceIndex());
        Bitmap face = ((BitmapDrawable) ((ImageView)
                ((ViewGroup) adjust.getView()).getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(160, face.getWidth()); // the right face's box
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.v3_beauty_fragment_adjust));
        assertFalse(editor.isFinishing());
    }

    private static void tap(View view, RectF at) throws InterruptedException {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                at.centerX(), at.centerY(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP,
                at.centerX(), at.centerY(), 0));
        settle();
    }

    @Test
    @Config(shadows = ShadowOkHttpClient.class, instrumentedPackages = "okhttp3.OkHttpClient")
    public void courseOfTheLookLoadedAtStartGoesToTheShareScreen() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().endsWith("/makeup/course_ads.json")) {
                    return new MockResponse().setBody("[{\"id\":7,\"makeupId\":\"10001\","
                            + "\"pic\":\"http://127.0.0.1/c.png\",\"url\":\"http://127.0.0.1/course\"}]");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        try {
            ShadowOkHttpClient.redirectTo(server.url("/"));
            // the router call the app makes once the licence or the country is known
            SeniorMakeupModuleRouter.loadMaterialCourseAdData();
            waitFor(() -> SeniorMakeupModule.getMaterialCourseAdFromId("7") != null);

            BeautyMakeupActivity editor = openEditor(new BeautyMakeupExtra()).get();
            View list = editor.getSupportFragmentManager().findFragmentByTag(MakeupListFragment.TAG).getView();
            findText(list, "Natural").performClick();
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            editor.findViewById(R.id.v3_beauty_sure_iv).performClick();
            settle();
            Intent share = shadowOf(editor).getNextStartedActivity();
            assertEquals(SaveAndShareActivity.class.getName(), share.getComponent().getClassName());
            SaveAndShareExtra extra = share.getParcelableExtra(SaveAndShareExtra.class.getSimpleName());
            assertEquals("10001", extra.makeupId);
            assertEquals("7", extra.guideId);
            assertEquals("http://127.0.0.1/course", extra.guideUrl);
            assertEquals("http://127.0.0.1/c.png", extra.guideImageUrl);
        } finally {
            server.shutdown();
        }
    }
}
