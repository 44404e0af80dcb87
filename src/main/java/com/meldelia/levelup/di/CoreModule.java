package com.meldelia.levelup.di;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import com.meldelia.levelup.core.repository.ApiRepository;
import com.meldelia.levelup.core.repository.SuggestedOrderRepository;
import com.meldelia.levelup.core.net.api.LocationService;
import com.meldelia.levelup.core.net.api.MenuService;
import com.meldelia.levelup.core.net.api.NoOpApi;
import com.meldelia.levelup.core.net.api.SuggestedOrderService;

import org.koin.a.b.d_2;
import org.koin.a.c.b_2$a;
import org.koin.b.a.a_2;

import java.util.Collection;

/**
 * Module declaring the repositories as factories, each built on its API service.
 */
final class CoreModule extends Lambda implements Function1 {

    /**
     * Holds no state, so this one shared instance serves every AppModules.
     */
    public static final CoreModule INSTANCE = new CoreModule();

    CoreModule() {
        super(1);
    }

    /**
     * Adds four Factory definitions. Each repository is new on every request and wraps its
     * service, which comes from the Single definitions in NetworkModule. AppModules loads
     * NetworkModule alongside this module.
     */
    @Override
    public final Object a(Object receiver$0) {
        a_2 receiver = (a_2) receiver$0;
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        Function1 $receiver = new Function1<org.koin.a.c.a_2, ApiRepository>() {
            @Override
            public final ApiRepository a(org.koin.a.c.a_2 it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                kotlin.jvm.functions.Function0 factoryParams = (kotlin.jvm.functions.Function0) (b_2$a.a);
                // The lookup runs on every call, but NoOpApi is defined as Single, so all
                // ApiRepository instances share one NoOpApi.
                NoOpApi noOpApi = (NoOpApi) receiver.f.a.a(new d_2("",
                        Reflection.getOrCreateKotlinClass(NoOpApi.class), null, factoryParams));
                return new ApiRepository(noOpApi);
            }
        };
        Function1 definition = $receiver;
        // Factory gives a fresh repository per request. Single would keep one repository, and
        // whatever it holds, for the container's lifetime.
        org.koin.b.b.b_2 options$iv = org.koin.b.b.b_2.Factory;
        org.koin.b.b.a_2 beanDefinition = new org.koin.b.b.a_2("", Reflection.getOrCreateKotlinClass(ApiRepository.class), null,
                null, options$iv, null, definition, 140);
        ((Collection) receiver.a).add(beanDefinition);
        $receiver = new Function1<org.koin.a.c.a_2, com.meldelia.levelup.core.repository.LocationRepository>() {
            @Override
            public final com.meldelia.levelup.core.repository.LocationRepository a(org.koin.a.c.a_2 it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                kotlin.jvm.functions.Function0 factoryParams = (kotlin.jvm.functions.Function0) (b_2$a.a);
                // LocationService is a Single in NetworkModule, so each new LocationRepository
                // wraps the same service.
                LocationService locationService = (LocationService) receiver.f.a.a(
                        new d_2("",
                                Reflection.getOrCreateKotlinClass(LocationService.class), null, factoryParams));
                return new com.meldelia.levelup.core.repository.LocationRepository(locationService);
            }
        };
        definition = $receiver;
        options$iv = org.koin.b.b.b_2.Factory;
        beanDefinition = new org.koin.b.b.a_2("", Reflection.getOrCreateKotlinClass(com.meldelia.levelup.core.repository.LocationRepository.class), null,
                null, options$iv, null, definition, 140);
        ((Collection) receiver.a).add(beanDefinition);
        $receiver = new Function1<org.koin.a.c.a_2, com.meldelia.levelup.core.repository.MenuRepository>() {
            @Override
            public final com.meldelia.levelup.core.repository.MenuRepository a(org.koin.a.c.a_2 it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                kotlin.jvm.functions.Function0 factoryParams = (kotlin.jvm.functions.Function0) (b_2$a.a);
                // MenuService is a Single in NetworkModule, so each new MenuRepository wraps the
                // same service.
                MenuService menuService = (MenuService) receiver.f.a.a(new d_2("",
                        Reflection.getOrCreateKotlinClass(MenuService.class), null, factoryParams));
                return new com.meldelia.levelup.core.repository.MenuRepository(menuService);
            }
        };
        definition = $receiver;
        options$iv = org.koin.b.b.b_2.Factory;
        beanDefinition = new org.koin.b.b.a_2("", Reflection.getOrCreateKotlinClass(com.meldelia.levelup.core.repository.MenuRepository.class), null, null,
                options$iv, null, definition, 140);
        ((Collection) receiver.a).add(beanDefinition);
        $receiver = new Function1<org.koin.a.c.a_2, com.meldelia.levelup.core.repository.SuggestedOrderRepository>() {
            @Override
            public final com.meldelia.levelup.core.repository.SuggestedOrderRepository a(org.koin.a.c.a_2 it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                kotlin.jvm.functions.Function0 factoryParams = (kotlin.jvm.functions.Function0) (b_2$a.a);
                // SuggestedOrderService is a Single in NetworkModule, so each new
                // SuggestedOrderRepository wraps the same service.
                SuggestedOrderService suggestedOrderService = (SuggestedOrderService) receiver.f.a
                        .a(new d_2("",
                        Reflection.getOrCreateKotlinClass(SuggestedOrderService.class), null, factoryParams));
                return new SuggestedOrderRepository(suggestedOrderService);
            }
        };
        definition = $receiver;
        options$iv = org.koin.b.b.b_2.Factory;
        beanDefinition = new org.koin.b.b.a_2("", Reflection.getOrCreateKotlinClass(com.meldelia.levelup.core.repository.SuggestedOrderRepository.class), null, null,
                options$iv, null, definition, 140);
        ((Collection) receiver.a).add(beanDefinition);
        return kotlin.Unit.INSTANCE;
    }
}
