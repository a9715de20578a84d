package com.renvozo.makeupcore.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.airbnb.lottie.LottieAnimationView;
import com.renvozo.makeupcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The loading dialog shows its Lottie animation; ProgressTaskDialog runs work behind it and closes it. */
@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loadingDialogPlaysAnimationWhileShownAndAgainAfterReshow() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog.Builder(activity).build();
        dialog.show();
        LottieAnimationView animation = dialog.findViewById(R.id.progeress);
        assertNotNull(animation);
        idleUntil(() -> animation.getComposition() != null);
        assertTrue(dialog.isShowing());
        assertNotNull("lottie/common_loading.json loaded", animation.getComposition());
        // a loading spinner repeats while the work lasts (Robolectric caps INFINITE at 1 repeat)
        assertNotEquals(0, animation.getRepeatCount());

        dialog.dismiss();
        assertFalse(dialog.isShowing());
        assertFalse(animation.isAnimating());
        dialog.show();
        assertTrue(animation.isAnimating());
        dialog.dismiss();
    }

    @Test
    public void progressTaskDialogClosesAfterWorkAndAfterFailure() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (final boolean fail : new boolean[]{false, true}) {
            final CountDownLatch ran = new CountDownLatch(1);
            new ProgressTaskDialog(activity) {
                @Override
                public void doInBackground() {
                    ran.countDown();
                    if (fail) throw new IllegalStateException("work failed");
                }
            }.execute();
            android.app.Dialog shown = ShadowDialog.getLatestDialog();
            assertTrue(ran.await(5, TimeUnit.SECONDS));
            idleUntil(() -> !shown.isShowing());
            assertFalse("closed, fail=" + fail, shown.isShowing());
        }
        // no activity: no dialog, and the work still runs
        final CountDownLatch ran = new CountDownLatch(1);
        new ProgressTaskDialog(null) {
            @Override
            public void doInBackground() {
                ran.countDown();
            }
        }.execute();
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
