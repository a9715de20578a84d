/*
 * Passes each request through unchanged. When the response has a non-empty Ab-Current-List header,
 * its comma-separated entries are parsed as integers into a sparse boolean array.
 */
package com.renvozo.grace.http.utils.interceptor;

import android.text.TextUtils;
import android.util.SparseBooleanArray;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CurrentListInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        if (response != null) {
            String value = response.header("Ab-Current-List");
            if (!TextUtils.isEmpty(value)) {
                String[] array = value.split(",");
                SparseBooleanArray map = new SparseBooleanArray();

                for (int i = 0; i < array.length; i++) {
                    // parseInt throws NumberFormatException for any entry that is not a bare
                    // integer, such as one with a space after the comma.
                    map.append(Integer.parseInt(array[i]), true);
                }
            }
        }

        return response;
    }
}
