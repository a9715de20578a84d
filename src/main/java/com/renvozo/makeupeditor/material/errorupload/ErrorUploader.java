package com.renvozo.makeupeditor.material.errorupload;

import com.renvozo.makeupcore.net.BaseRequest;
import com.renvozo.makeupcore.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Collects material errors and uploads them to the server in one batch. A failed upload keeps them
 * for the next try.
 */
public class ErrorUploader {

    private static final Object LOCK = new Object();
    private static int recorded;

    /**
     * Records one error: its type, category id, makeup id, material id and a message.
     */
    public static void upload(MaterialErrorType type, String categoryId, String makeupId, String materialId,
                              String message) {
        synchronized (LOCK) {
            ErrorUploadStore.add(new String[]{String.valueOf(type.getCode()), categoryId, makeupId, materialId,
                    message});
            recorded++;
        }
    }

    /** Sends the recorded errors in the background. */
    public static void upload() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                send();
            }
        });
    }

    private static void send() {
        List<String[]> pending;
        int recordedAtRead;
        synchronized (LOCK) {
            pending = new ArrayList<>(ErrorUploadStore.getPending());
            recordedAtRead = recorded;
        }
        if (pending.isEmpty()) {
            return;
        }
        FormBody.Builder form = new FormBody.Builder();
        for (String[] error : pending) {
            form.add("errors[]", android.text.TextUtils.join("|", error));
        }
        String url = BaseRequest.getBaseUrl().append("material/error_upload.json").toString();
        Request request = new Request.Builder().url(url).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (response.isSuccessful()) {
                synchronized (LOCK) {
                    List<String[]> current = new ArrayList<>(ErrorUploadStore.getPending());
                    ErrorUploadStore.clear();
                    for (int i = Math.max(0, current.size() - (recorded - recordedAtRead)); i < current.size(); i++) {
                        ErrorUploadStore.add(current.get(i));
                    }
                }
                ErrorUploadStore.setLastUploadTime(System.currentTimeMillis());
            }
        } catch (Exception ignored) {
        }
    }
}
