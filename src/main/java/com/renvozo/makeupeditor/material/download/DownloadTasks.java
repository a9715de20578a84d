package com.renvozo.makeupeditor.material.download;

import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.net.BaseRequest;
import com.renvozo.makeupcore.util.ZipExtractor;
import com.renvozo.makeupeditor.configuration.MaterialStorage;
import com.renvozo.makeupeditor.data.ThemeMakeupData;
import com.renvozo.makeupeditor.data.db.MaterialRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one material package (a zip holding the material's .mtdata files laid out as under
 * MakeUpMaterial/) and unpacks it below the external material root.
 */
class DownloadTasks {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** The package URL of a material. */
    static String packageUrl(ThemeMakeupMaterial material) {
        return BaseRequest.getBaseUrl().append("material/package/").append(material.getMaterialId())
                .append(".zip").toString();
    }

    /**
     * Downloads and unpacks the material; on success it is stored as downloaded. Returns false
     * on any failure (offline included). One at a time: a look and its package downloading
     * together would share the temporary zip.
     */
    static synchronized boolean downloadMaterial(ThemeMakeupMaterial material) {
        if (material == null) {
            return false;
        }
        if (material.getPersistentDownloaded()) {
            return true;
        }
        File zip = new File(MaterialStorage.EXTERNAL_FILES.getRootPath(), "tmp_" + material.getMaterialId() + ".zip");
        try {
            File parent = zip.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            Request request = new Request.Builder().url(packageUrl(material)).build();
            try (Response response = CLIENT.newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    return false;
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(zip)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            if (!ZipExtractor.unzip(zip.getPath(), MaterialStorage.EXTERNAL_FILES.getRootPath())) {
                return false;
            }
            material.setOnline(true);
            boolean onDevice = ThemeMakeupData.isOnDevice(material);
            material.setPersistentDownloaded(onDevice);
            if (onDevice) {
                material.setNeedClearNewSign(true);
                MaterialRepository.update(material);
            }
            return onDevice;
        } catch (Exception e) {
            return false;
        } finally {
            zip.delete();
        }
    }
}
