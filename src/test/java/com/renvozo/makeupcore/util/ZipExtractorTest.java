package com.renvozo.makeupcore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** ZipExtractor unpacks a zip (the skin-instrument OTA package) and refuses bad ones. */
@RunWith(RobolectricTestRunner.class)
public class ZipExtractorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File zip(String name, String... entries) throws Exception {
        File f = new File(tmp.getRoot(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            for (String e : entries) {
                out.putNextEntry(new ZipEntry(e));
                if (!e.endsWith("/")) out.write(("data of " + e).getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        return f;
    }

    @Test
    public void extractsFilesAndDirectories() throws Exception {
        File zip = zip("ota.zip", "fw/", "fw/app.bin", "fw/boot/boot.bin", "manifest.json");
        File out = new File(tmp.getRoot(), "out");
        assertTrue(ZipExtractor.unzip(zip.getPath(), out.getPath()));
        assertEquals("data of fw/app.bin", new String(Files.readAllBytes(new File(out, "fw/app.bin").toPath()), "UTF-8"));
        assertEquals("data of fw/boot/boot.bin", new String(Files.readAllBytes(new File(out, "fw/boot/boot.bin").toPath()), "UTF-8"));
        assertTrue(new File(out, "manifest.json").isFile());
    }

    @Test
    public void refusesMissingEmptyCorruptAndEscapingZips() throws Exception {
        File out = new File(tmp.getRoot(), "out");
        assertFalse(ZipExtractor.unzip(new File(tmp.getRoot(), "none.zip").getPath(), out.getPath()));
        // only directories: nothing extracted counts as failure
        assertFalse(ZipExtractor.unzip(zip("dirs.zip", "a/", "a/b/").getPath(), out.getPath()));
        File corrupt = new File(tmp.getRoot(), "corrupt.zip");
        Files.write(corrupt.toPath(), new byte[]{'P', 'K', 3, 4, 1, 2, 3});
        assertFalse(ZipExtractor.unzip(corrupt.getPath(), out.getPath()));
        assertFalse(ZipExtractor.unzip(zip("slip.zip", "../evil.txt").getPath(), out.getPath()));
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
        // a sibling directory sharing the prefix is outside too
        assertFalse(ZipExtractor.unzip(zip("sib.zip", "../out2/x.txt").getPath(), out.getPath()));
        assertFalse(new File(tmp.getRoot(), "out2/x.txt").exists());
    }
}
