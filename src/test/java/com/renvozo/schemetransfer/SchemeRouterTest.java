package com.renvozo.schemetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SchemeRouterTest {

    @Test
    public void transferActivityAndRouterHandUriToTheHostsHandler() {
        final List<String> seen = new ArrayList<>();
        SchemeRouter.getInstance().register("shop", new SchemeHandler() {
            @Override
            public boolean processUri(boolean fromTransfer, Context context, SchemeEntity entity) {
                seen.add(fromTransfer + " " + entity.mHost + " " + entity.mUri.getQueryParameter("id"));
                return true;
            }
        });

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SchemeTransferActivity.class)
                .setData(Uri.parse("makeup://shop?id=5"));
        SchemeTransferActivity transfer = Robolectric.buildActivity(SchemeTransferActivity.class, intent).setup().get();
        SchemeRouter.getInstance().dispatch(RuntimeEnvironment.getApplication(), Uri.parse("makeup://shop?id=6"));
        assertEquals("[true shop 5, false shop 6]", seen.toString());
        assertFalse(transfer.isFinishing());

        // a host without a handler closes the transfer page
        intent.setData(Uri.parse("makeup://nobody"));
        transfer = Robolectric.buildActivity(SchemeTransferActivity.class, intent).setup().get();
        assertTrue(transfer.isFinishing());
        assertEquals(2, seen.size());
    }
}
