package com.renvozo.testsupport;

import static org.robolectric.util.reflector.Reflector.reflector;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Sends every OkHttp request of the app to a server the test starts on 127.0.0.1, keeping its path
 * and query, for code that names its host as a constant. Use with
 * {@code @Config(shadows = ShadowOkHttpClient.class, instrumentedPackages = "okhttp3.OkHttpClient")} and
 * {@link #redirectTo(HttpUrl)}. The system property app.server, when set, is the target from the start.
 */
@Implements(OkHttpClient.class)
public class ShadowOkHttpClient {

    private static volatile HttpUrl sTarget = startTarget();

    @RealObject
    private OkHttpClient mRealClient;

    /** Points requests at the given local server; null lets them go where the code sends them. */
    public static void redirectTo(HttpUrl target) {
        sTarget = target;
    }

    @Resetter
    public static void reset() {
        sTarget = startTarget();
    }

    private static HttpUrl startTarget() {
        String server = System.getProperty("app.server", "");
        return server.isEmpty() ? null : HttpUrl.get(server);
    }

    @Implementation
    protected Call newCall(Request request) {
        HttpUrl target = sTarget;
        if (target != null) {
            HttpUrl url = request.url().newBuilder()
                    .scheme(target.scheme()).host(target.host()).port(target.port()).build();
            request = request.newBuilder().url(url).build();
        }
        return reflector(OkHttpClientReflector.class, mRealClient).newCall(request);
    }

    @ForType(OkHttpClient.class)
    interface OkHttpClientReflector {
        @Direct
        Call newCall(Request request);
    }
}
