package com.renvozo.makeupeditor.material;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.extra.ExtraPlistData;
import com.renvozo.makeupeditor.configuration.MaterialStorage;
import com.renvozo.makeupeditor.configuration.PartPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

/** Colour plists (.mtdata) read from the shipped assets or a downloaded file through MtePlistParser. */
@RunWith(RobolectricTestRunner.class)
public class PlistDataLoaderTest {

    @Test
    public void shippedColourAssetAndDownloadedFileAreRead() throws Exception {
        // the path a blusher colour of the assets gets (MakeupPart.loadExtra)
        String path = MaterialStorage.ASSETS.appendAbsolutePath(MaterialStorage.Module.DEFAULT,
                MaterialStorage.Module.Scene.PICTURE, PartPosition.BLUSHER_COLOR, 10001L);
        assertEquals("MakeUpMaterial/SmallPartPlist/MakeUpPart/BlusherColor/10001.mtdata", path);
        ExtraPlistData asset = PlistDataLoader.loadColorData(path);
        assertFalse(asset.isInvalid());
        assertArrayEquals(new float[]{0xF0 / 255f, 0x80 / 255f, 0x80 / 255f, 1f}, asset.getColor(), 0.001f);
        assertEquals(70, asset.getDefaultAlpha());

        // a downloaded file with an "r,g,b" colour and no alpha keeps the default alpha
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "c.mtdata");
        try (FileWriter w = new FileWriter(file)) {
            w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
                    + "<key>Color</key><string>0.5, 0.25, 1</string></dict></plist>");
        }
        ExtraPlistData downloaded = PlistDataLoader.loadColorData(file.getPath());
        assertFalse(downloaded.isInvalid());
        assertArrayEquals(new float[]{0.5f, 0.25f, 1f, 1f}, downloaded.getColor(), 0.001f);
        assertEquals(100, downloaded.getDefaultAlpha());

        // a missing material and a plist without a colour stay invalid
        assertTrue(PlistDataLoader.loadColorData(path.replace("10001", "99999")).isInvalid());
        try (FileWriter w = new FileWriter(file)) {
            w.write("<?xml version=\"1.0\"?><plist version=\"1.0\"><dict><key>DefaultAlpha</key><integer>5</integer></dict></plist>");
        }
        assertTrue(PlistDataLoader.loadColorData(file.getPath()).isInvalid());
    }

    @Test
    public void encryptedColourPresetIsLeftInvalid() throws Exception {
        // a preset that is no plain XML plist would need the native decryption, which this host lacks
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crypt.mtdata");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0x4d, 0x54, 0x01, 0x7f, (byte) 0x9c, 0x22, 0x00, 0x13});
        }
        for (int i = 0; i < 2; i++) { // the second time the native side is already known missing
            ExtraPlistData data = PlistDataLoader.loadColorData(file.getPath());
            assertTrue(data.isInvalid());
            assertNull(data.getColor());
        }
        // plain presets are still read afterwards
        assertFalse(PlistDataLoader.loadColorData("MakeUpMaterial/SmallPartPlist/MakeUpPart/BlusherColor/60001.mtdata")
                .isInvalid());
    }
}
