package com.renvozo.core.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renvozo.library.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** MtePlistParser reads a plain plist from a file and from the assets. */
@RunWith(RobolectricTestRunner.class)
public class MtePlistParserTest {

    @Test
    public void parsesFileWithNestedValues() throws Exception {
        File file = new File(BaseApplication.getApplication().getCacheDir(), "part.plist");
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\">\n<!-- a comment -->\n"
                + "<dict>\n  <key>Name</key> <string>Rose</string>\n  <key>Alpha</key><integer>0x1F</integer>\n"
                + "  <key>On</key><true/>\n  <key>Off</key><false/>\n  <key>Raw</key><data>AAEC</data>\n"
                + "  <key>Parts</key><array><string>a</string><!-- skip --><integer>2</integer><dict><key>K</key><real>1.5</real></dict></array>\n"
                + "</dict>\n</plist>\n";
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        MteDict root = new MtePlistParser().parse(file.getAbsolutePath(), null);
        MteDict dict = (MteDict) root.objectForKey("item0");
        assertEquals(1, root.size());
        assertEquals("Rose", dict.objectForKey("Name"));
        assertEquals(31, dict.objectForKey("Alpha"));
        assertEquals(Boolean.TRUE, dict.objectForKey("On"));
        assertEquals(Boolean.FALSE, dict.objectForKey("Off"));
        assertNull(dict.objectForKey("Raw"));
        MteDict parts = (MteDict) dict.objectForKey("Parts");
        assertEquals(3, parts.size());
        assertEquals("a", parts.objectForKey("item0"));
        assertEquals(2, parts.objectForKey("item1"));
        assertEquals("1.5", ((MteDict) parts.objectForKey("item2")).objectForKey("K"));
    }

    @Test
    public void parsesAssetAndRejectsMissingAssetWithoutManager() {
        MteDict root = new MtePlistParser().parse("arcorekit/arplistdata/half_face.mtdata",
                BaseApplication.getApplication().getAssets());
        MteDict dict = (MteDict) root.objectForKey("item0");
        assertEquals(100, dict.objectForKey("DefaultAlpha"));
        MteDict part = (MteDict) ((MteDict) dict.objectForKey("Parts")).objectForKey("item0");
        assertEquals(22, part.objectForKey("Type"));
        assertNull(new MtePlistParser().parse("arcorekit/arplistdata/half_face.mtdata", null));
    }
}
