package com.meldelia.levelup.di;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import com.meldelia.levelup.core.net.api.ApiClient;
import com.meldelia.levelup.core.net.api.ApiDataSource;
import com.meldelia.levelup.core.net.api.ApiService;
import com.meldelia.levelup.core.net.api.CampaignService;
import com.meldelia.levelup.core.net.api.CreditCardService;
import com.meldelia.levelup.core.net.api.EmptyApi;
import com.meldelia.levelup.core.net.api.LocationService;
import com.meldelia.levelup.core.net.api.MenuService;
import com.meldelia.levelup.core.net.api.NoOpApi;
import com.meldelia.levelup.core.net.api.PurchasableRewardService;
import com.meldelia.levelup.core.net.api.SuggestedOrderService;
import com.meldelia.levelup.core.net.api.UserAddressService;
import com.meldelia.levelup.core.net.api.UserService;

import org.koin.a.b.d_2;
import org.koin.a.c.b_2$a;
import org.koin.b.a.a_2;

import java.util.Collection;

/**
 * Module declaring the API services as singletons, each created by the {@link ApiDataSource}.
 */
final class NetworkModule extends Lambda implements Function1 {

    NetworkModule(AppModules appModules) {
        super(1);
        this.appModules = appModules;
    }

    final AppModules appModules;

    /**
     * Adds twelve definitions, one per API interface, each marked Single. Every one is built the
     * same way: resolve ApiDataSource, then ask it for the interface's class. Nothing is built
     * during this method. Each lambda runs only when its type is first resolved, so ApiDataSource
     * only has to be resolvable by then.
     */
    @Override
    public final Object a(Object receiver$0) {
        a_2 receiver = (a_2) receiver$0;
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        // This lambda is not called here. It runs when ApiClient is resolved.
        Function1 $receiver = new Function1<org.koin.a.c.a_2, ApiClient>() {
            @Override
            public final ApiClient a(org.koin.a.c.a_2 it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                // Every lookup in both modules passes this same factoryParams value rather than
                // building its own.
                kotlin.jvm.functions.Function0 factoryParams = (kotlin.jvm.functions.Function0) (b_2$a.a);
                return ((ApiDataSource) receiver.f.a.a(new d_2("",
                        Reflection.getOrCreateKotlinClass(ApiDataSource.class), null, factoryParams))).a(ApiClient.class);
            }
        };
        Function1 definition = $receiver;
        // Single keeps one ApiClient for the container's lifetime. Factory would build a new one
        // on every request.
        Object options$iv = org.koin.b.b.b_2.Single;
        // The other eleven definitions use the same argument list and change only the type. Keep
        // the types distinct so each interface is defined once here.
        org.koin.b.b.a_2 beanDefinition = new org.koin.b.b.a_2("", Reflection.getOrCreateKotlinClass(ApiClient.class), null,
                null, (org.koin.b.b.b_2) options$iv, null, definition, 140);
        ((Collection) receiver.a).add(beanDefinition);
        $receiver = new Function1<org.koin.a.c.a_2, ApiService>() {
            @Override
            public final ApiService a(org.koin.a.c.a_2 it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                kotlin.jvm.functions.Function0 factoryParams = (kotlin.jvm.functions.Function0) (b_2$a.a);
                return ((ApiDataSource) receiver.f.a.a(new d_2("",
                        Reflection.getOrCreateKotlinClass(ApiDataSource.class), null, factoryParams)))
                        .a(ApiService.class);
            }
        };
        definition = $receiver;
        options$iv = org.koin.b.b.b_2.Single;
        beanDefinition = new org.koin.b.b.a_2("", Reflection.getOrCreateKotlinClass(ApiService.class), null, null,
                (org.koin.b.b.b_2) options$iv, null, definition, 140);
        ((Collection) receiver.a).add(beanDefinition);
        $receiver = new Function1<org.koin.a.c.a_2, CampaignService>() {
            @Override
            public final CampaignService a(org.koin.a.c.a_2 it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                kotlin.jvm.functions.Function0 factoryParams = (kotlin.jvm.functions.Function0) (b_2$a.a);
                return ((ApiDataSource) receiver.f.a.a(
                        new d_2("",
                                Reflection.getOrCreateKotlinClass(ApiDataSource.class), null, factoryParams)))
                        .a(CampaignService.class);
            }
        };
        definition = $receiver;
        options$iv = org.koin.b.b.b_2.Single;
        beanDefinition = new org.koin.b.b.a_2("", Reflection.getOrCreateKotlinClass(CampaignService.class), null, null,
                (org.koin.b.b.b_2) options$iv, null, definition, 140);
        ((Collection) receiver.a).add(beanDefinition);
        // The ApiRepository factory in CoreModule resolves this NoOpApi, so removing this
        // definition breaks that repository.
        $receiver = new Function1<org.koin.a.c.a_2, NoOpApi>() {
            @Override
            public final NoOpApi a(org.koin.a.c.a_2 it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                kotlin.jvm.functions.Function0 factoryParams = (kotlin.jvm.functions.Function0) (b_2$a.a);
                return (NoOpApi) ((ApiDataSource) receiver.f.a.a(
                        new d_2("",
                                Reflection.getOrCreateKotlinClass(ApiDataSource.class), null, factoryParams)))
                        .a(NoOpApi.class);
            }
        };
        definition = $receiver;
        options$iv = org.koin.b.b.b_2.Single;
        beanDefinition = new org.koin.b.b.a_2("", Reflection.getOrCreateKotlinClass(NoOpApi.class), null, null,
                (org.koin.b.b.b_2) options$iv, null, definition, 140);
        ((Collection) receiver.a).add(beanDefinition);
        // The LocationRepository factory in CoreModule resolves this LocationService.
        $receiver = new Function1<org.koin.a.c.a_2, LocationService>() {
            @Override
            public final LocationService a(org.koin.a.c.a_2 it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                kotlin.jvm.functions.Function0 factoryParams = (kotlin.jvm.functions.Function0) (b_2$a.a);
                return (LocationService) ((ApiDataSource) receiver.f.a.a(
                        new d_2("",
                                Reflection.getOrCreateKotlinClass(ApiDataSource.class), null, factoryParams)))
                        .a(LocationService.class);
            }
        };
        definition = $receiver;
        options$iv = org.koin.b.b.b_2.Single;
        beanDefinition = new org.koin.b.b.a_2("", Reflection.getOrCreateKotlinClass(LocationService.class), null, null,
                (org.koin.b.b.b_2) options$iv, null, definition, 140);
        ((Collection) receiver.a).add(beanDefinition);
        // The MenuRepository factory in CoreModule resolves this MenuService.
        $receiver = new Function1<org.koin.a.c.a_2, MenuService>() {
            @Override
            public final MenuService a(org.koin.a.c.a_2 it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                kotlin.jvm.functions.Function0 factoryParams = (kotlin.jvm.functions.Function0) (b_2$a.a);
                return (MenuService) ((ApiDataSource) receiver.f.a.a(
                        new d_2("",
                                Reflection.getOrCreateKotlinClass(ApiDataSource.class), null, factoryParams)))
                        .a(MenuService.class);
            }
        };
        definition = $receiver;
        options$iv = org.koin.b.b.b_2.Single;
        beanDefinition = new org.koin.b.b.a_2("", Reflection.getOrCreateKotlinClass(MenuService.class), null, null,
                (org.koin.b.b.b_2) options$iv, null, definition, 140);
        ((Collection) receiver.a).add(beanDefinition);
        $receiver = new Function1<org.koin.a.c.a_2, CreditCardService>() {
            @Override
            public final CreditCardService a(org.koin.a.c.a_2 it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                kotlin.jvm.functions.Function0 factoryParams = (kotlin.jvm.functions.Function0) (b_2$a.a);
                return (CreditCardService) ((ApiDataSource) receiver.f.a.a(
                        new d_2("",
                                Reflection.getOrCreateKotlinClass(ApiDataSource.class), null, factoryParams)))
                        .a(CreditCardService.class);
            }
        };
        definition = $receiver;
        options$iv = org.koin.b.b.b_2.Single;
        beanDefinition = new org.koin.b.b.a_2("", Reflection.getOrCreateKotlinClass(CreditCardService.class), null, null,
                (org.koin.b.b.b_2) options$iv, null, definition, 140);
        ((Collection) receiver.a).add(beanDefinition);
        $receiver = new Function1<org.koin.a.c.a_2, PurchasableRewardService>() {
            @Override
            public final PurchasableRewardService a(org.koin.a.c.a_2 it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                kotlin.jvm.functions.Function0 factoryParams = (kotlin.jvm.functions.Function0) (b_2$a.a);
                return ((ApiDataSource) receiver.f.a.a(new d_2("",
                        Reflection.getOrCreateKotlinClass(ApiDataSource.class), null, factoryParams)))
                        .a(PurchasableRewardService.class);
            }
        };
        definition = $receiver;
        options$iv = org.koin.b.b.b_2.Single;
        beanDefinition = new org.koin.b.b.a_2("", Reflection.getOrCreateKotlinClass(PurchasableRewardService.class), null, null,
                (org.koin.b.b.b_2) options$iv, null, definition, 140);
        ((Collection) receiver.a).add(beanDefinition);
        // The SuggestedOrderRepository factory in CoreModule resolves this SuggestedOrderService.
        $receiver = new Function1<org.koin.a.c.a_2, SuggestedOrderService>() {
            @Override
            public final SuggestedOrderService a(org.koin.a.c.a_2 it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                kotlin.jvm.functions.Function0 factoryParams = (kotlin.jvm.functions.Function0) (b_2$a.a);
                return ((ApiDataSource) receiver.f.a.a(new d_2("",
                        Reflection.getOrCreateKotlinClass(ApiDataSource.class), null, factoryParams)))
                        .a(SuggestedOrderService.class);
            }
        };
        definition = $receiver;
        options$iv = org.koin.b.b.b_2.Single;
        beanDefinition = new org.koin.b.b.a_2("", Reflection.getOrCreateKotlinClass(SuggestedOrderService.class), null, null,
                (org.koin.b.b.b_2) options$iv, null, definition, 140);
        ((Collection) receiver.a).add(beanDefinition);
        $receiver = new Function1<org.koin.a.c.a_2, EmptyApi>() {
            @Override
            public final EmptyApi a(org.koin.a.c.a_2 it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                kotlin.jvm.functions.Function0 factoryParams = (kotlin.jvm.functions.Function0) (b_2$a.a);
                return (EmptyApi) ((ApiDataSource) receiver.f.a.a(
                        new d_2("",
                                Reflection.getOrCreateKotlinClass(ApiDataSource.class), null, factoryParams)))
                        .a(EmptyApi.class);
            }
        };
        definition = $receiver;
        options$iv = org.koin.b.b.b_2.Single;
        beanDefinition = new org.koin.b.b.a_2("", Reflection.getOrCreateKotlinClass(EmptyApi.class), null, null,
                (org.koin.b.b.b_2) options$iv, null, definition, 140);
        ((Collection) receiver.a).add(beanDefinition);
        $receiver = new Function1<org.koin.a.c.a_2, UserAddressService>() {
            @Override
            public final UserAddressService a(org.koin.a.c.a_2 it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                kotlin.jvm.functions.Function0 factoryParams = (kotlin.jvm.functions.Function0) (b_2$a.a);
                return (UserAddressService) ((ApiDataSource) receiver.f.a.a(
                        new d_2("",
                                Reflection.getOrCreateKotlinClass(ApiDataSource.class), null, factoryParams)))
                        .a(UserAddressService.class);
            }
        };
        definition = $receiver;
        options$iv = org.koin.b.b.b_2.Single;
        beanDefinition = new org.koin.b.b.a_2("", Reflection.getOrCreateKotlinClass(UserAddressService.class), null, null,
                (org.koin.b.b.b_2) options$iv, null, definition, 140);
        ((Collection) receiver.a).add(beanDefinition);
        $receiver = new Function1<org.koin.a.c.a_2, UserService>() {
            @Override
            public final UserService a(org.koin.a.c.a_2 it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                kotlin.jvm.functions.Function0 factoryParams = (kotlin.jvm.functions.Function0) (b_2$a.a);
                return ((ApiDataSource) receiver.f.a.a(new d_2("",
                        Reflection.getOrCreateKotlinClass(ApiDataSource.class), null, factoryParams)))
                        .a(UserService.class);
            }
        };
        definition = $receiver;
        options$iv = org.koin.b.b.b_2.Single;
        beanDefinition = new org.koin.b.b.a_2("", Reflection.getOrCreateKotlinClass(UserService.class), null, null,
                (org.koin.b.b.b_2) options$iv, null, definition, 140);
        ((Collection) receiver.a).add(beanDefinition);
        // The returned value carries nothing. The effect of this method is the twelve additions
        // above.
        return kotlin.Unit.INSTANCE;
    }
}
