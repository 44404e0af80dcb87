/*
 * Builds the Retrofit object that turns service interfaces into API proxies. Two process-wide
 * values are made lazily on the first constructor call and then reused: an OkHttpClient with a 10
 * MiB (10 × 1024 × 1024 bytes) disk cache in the app cache directory, and the base URL built from
 * resources. Each instance derives its own client from the shared one. That client adds 30-second
 * read and write timeouts and a HeaderInterceptor built from the API key, user agent, handler and
 * version name. The instance then pairs the client with Gson conversion and the Rx call adapters,
 * which getService uses for every proxy.
 */
package com.meldelia.levelup.core.net.api;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.google.gson.Gson;
import com.meldelia.levelup.core.R;
import com.meldelia.levelup.core.net.ClientInfo;
import com.meldelia.levelup.environment.ApiKeyResolver;
import com.meldelia.levelup.environment.AuthorityResolver;
import com.meldelia.levelup.environment.EnvironmentManager;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A LevelUp API client that supports RxJava 1 and RxJava 2 services, accessed via
 * {@link #getService(Class)}.
 * <p>
 * An HTTP response cache is enabled.
 */
public final class ApiClient2 implements ApiDataSource {

    /**
     * Zero-length arrays act only as monitors, one per lazy static, so building the cache never
     * waits on resolving the base URL.
     */
    private static final Object[] cacheLock = new Object[0];
    private static final Object[] baseUrlLock = new Object[0];

    /**
     * Volatile so the unlocked first read in each getter sees a fully built value; once set,
     * neither field is ever recomputed for the life of the process.
     */
    private static volatile OkHttpClient sharedHttpClient = null;
    private static volatile String baseUrl = null;

    /**
     * Read and write timeout.
     */
    private static final long TIMEOUT_SECONDS = 30L;

    /**
     * Size of the HTTP response cache.
     */
    private static final long CACHE_SIZE_BYTES = 10L * 1024L * 1024L;

    private final Retrofit retrofit;

    /**
     * Constructs a {@link ApiClient2}.
     *
     * @param context a context
     * @param handler an API handler
     */
    public ApiClient2(
        final Context context, final ApiRequestHandler handler
    ) {
        final ApiKeyResolver apiKeyResolver = new ApiKeyResolver();
        final Resources resources = context.getResources();
        final String apiKey =
            EnvironmentManager.stringResource(context, apiKeyResolver);
        final String payByLevelUpUserAgent =
            ClientInfo.USER_AGENT;
        final String applicationVersionName =
            ClientInfo.getVersionName(context);

        // newBuilder keeps the shared client's cache, so every instance writes to the same
        // httpCache directory, while the timeouts and interceptor below stay on this instance's
        // copy.
        final OkHttpClient baseHttpClient = getHttpClient(context);

        final OkHttpClient.Builder clientBuilder = baseHttpClient.newBuilder();
        // Timeouts in seconds.
        clientBuilder.readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        clientBuilder.addInterceptor(
            new HeaderInterceptor(
                apiKey, payByLevelUpUserAgent,
                handler, applicationVersionName
            )
        );
        final OkHttpClient client = clientBuilder.build();

        final Gson gson = ApiGsonBuilder.newBuilder().create();
        // Retrofit asks call adapter factories in the order they were added, so
        // RxCallAdapterFactory sees each Rx return type first and wraps the RxJava 1 or 2 adapter
        // it gets through nextCallAdapter; it returns null for other types, leaving them to the
        // later factories.
        retrofit = new Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(new RxCallAdapterFactory())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(
                rx.schedulers.Schedulers.io()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(
                io.reactivex.schedulers.Schedulers.io()))
            .baseUrl(getBaseUrl(resources))
            .client(client)
            .build();
    }

    /**
     * Gets the shared {@link OkHttpClient} client with an HTTP response cache.
     *
     * @param context a {@link Context}.
     * @return a {@link OkHttpClient}.
     */
    private static OkHttpClient getHttpClient(final Context context) {
        OkHttpClient client = sharedHttpClient;
        if (null == client) {
            synchronized (cacheLock) {
                // Re-read under the lock because another thread may have finished building between
                // the unlocked check and entering the block, so only the first caller creates a
                // client and Cache.
                client = sharedHttpClient;
                if (null == client) {
                    final File cacheDirectory =
                        new File(context.getCacheDir(), "httpCache");
                    final Cache cache =
                        new Cache(cacheDirectory, CACHE_SIZE_BYTES);

                    final OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.cache(cache);
                    client = builder.build();

                    sharedHttpClient = client;
                }
            }
        }
        return client;
    }

    /**
     * Gets the base URL.
     *
     * @param resources Android resources.
     * @return The base URL.
     */
    private static String getBaseUrl(final Resources resources) {
        String url = baseUrl;
        if (null == url) {
            synchronized (baseUrlLock) {
                url = baseUrl;
                if (null == url) {

                    final AuthorityResolver authorityResolver = new AuthorityResolver();

                    url = new Uri.Builder()
                        .scheme(
                            resources.getString(R.string.levelup_api_scheme)
                        )
                        .encodedAuthority(
                            EnvironmentManager.stringResource(
                                resources, authorityResolver
                            )
                        )
                        .toString() + '/';

                    baseUrl = url;
                }
            }
        }

        return url;
    }

    /**
     * @see ApiDataSource#getService(Class)
     */
    @Override
    public final <T> T getService(final Class<T> service) {
        // Each call builds a new proxy whose methods run through the converter and adapters
        // configured above.
        return retrofit.create(service);
    }
}
