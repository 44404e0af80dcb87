/*
 * Starts dependency injection for an application. The registry's default module providers are
 * joined with the caller's overrides, three startup properties are read from the application
 * context, and both are handed to a Koin-backed initializer. Overrides are appended after the
 * defaults rather than replacing them.
 */
package com.meldelia.levelup.di;

import android.app.Application;
import android.content.Context;

import com.meldelia.levelup.core.util.DeviceIdentifier;
import com.meldelia.levelup.environment.ApiKeyResolver;
import com.meldelia.levelup.environment.EnvironmentManager;
import com.meldelia.levelup.ui.util.AccountUtil;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

/** Initializes the application dependency injection module list to start an application. */
public final class ModuleStarter {

    public static final ModuleStarter INSTANCE = new ModuleStarter();

    /** Constructor. */
    private ModuleStarter() {}

    /**
     * Starts the application modules.
     *
     * @param application the starting application.
     * @param moduleListOverrides a list of module overrides, if any.
     */
    public static final void start(final Application application,
                                   List<? extends ModuleProvider> moduleListOverrides) {
        // A new initializer is created on each call, so nothing from an earlier start is reused
        // here.
        ModuleInitializer injector = new KoinModuleInitializer();
        Intrinsics.checkParameterIsNotNull(application, "application");
        Intrinsics.checkParameterIsNotNull(moduleListOverrides, "moduleListOverrides");
        Intrinsics.checkParameterIsNotNull(injector, "injector");

        // plus builds a new list, leaving the registry's shared list unchanged; the defaults come
        // first, then the overrides in the caller's order.
        final List<ModuleProvider> moduleList = CollectionsKt.plus((Collection) ModuleRegistry.getModules(),
                (Iterable) moduleListOverrides);

        final Context context = application;
        long appId = AccountUtil.getAppId(context);
        String apiKey = EnvironmentManager.stringResource(context, new ApiKeyResolver());
        String deviceId = DeviceIdentifier.getDeviceId(context);
        // A missing device id is stored as an empty string, so the properties never hold null
        // under that key.
        if (deviceId == null) deviceId = "";

        Intrinsics.checkExpressionValueIsNotNull(deviceId, "DeviceIdentifier.getDeviceId(context) ?: \"\"");

        Pair[] pairs = {
                TuplesKt.to(StartupConfig.APP_ID, Long.valueOf(appId)),
                TuplesKt.to(StartupConfig.API_KEY, apiKey),
                TuplesKt.to(StartupConfig.DEVICE_ID, deviceId)};
        // LinkedHashMap keeps insertion order (app id, api key, device id), and mapCapacity sizes
        // it so three entries fit without resizing.
        Map<String, Object> properties = new LinkedHashMap<>(MapsKt.mapCapacity(3));
        MapsKt.putAll(properties, pairs);

        injector.initialize(application, moduleList, properties);
    }
}
