package com.meldelia.levelup.di;

import c.d.a.b_2;
import c.d.b.i;
import c.d.b.n;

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
final class NetworkModule extends i implements b_2 {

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
        c.d.b.h.b(receiver, "receiver$0");
        // This lambda is not called here. It runs when ApiClient is resolved.
        b_2 $receiver = new b_2<org.koin.a.c.a_2, ApiClient>() {
            @Override
            public final ApiClient a(org.koin.a.c.a_2 it) {
                c.d.b.h.b(it, "it");
                // Every lookup in both modules passes this same factoryParams value rather than
                // building its own.
                c.d.a.a_2 factoryParams = (c.d.a.a_2) (b_2$a.a);
                return ((ApiDataSource) receiver.f.a.a(new d_2("",
                        n.a(ApiDataSource.class), null, factoryParams))).a(ApiClient.class);
            }
        };
        b_2 definition = $receiver;
        // Single keeps one ApiClient for the container's lifetime. Factory would build a new one
        // on every request.
        Object options$iv = org.koin.b.b.b_2.Single;
        // The other eleven definitions use the same argument list and change only the type. Keep
        // the types distinct so each interface is defined once here.
        org.koin.b.b.a_2 beanDefinition = new org.koin.b.b.a_2("", n.a(ApiClient.class), null,
                null, (org.koin.b.b.b_2) options$iv, null, definition, 140);
        ((Collection) receiver.a).add(beanDefinition);
        $receiver = new b_2<org.koin.a.c.a_2, ApiService>() {
            @Override
            public final ApiService a(org.koin.a.c.a_2 it) {
                c.d.b.h.b(it, "it");
                c.d.a.a_2 factoryParams = (c.d.a.a_2) (b_2$a.a);
                return ((ApiDataSource) receiver.f.a.a(new d_2("",
                        n.a(ApiDataSource.class), null, factoryParams)))
                        .a(ApiService.class);
            }
        };
        definition = $receiver;
        options$iv = org.koin.b.b.b_2.Single;
        beanDefinition = new org.koin.b.b.a_2("", n.a(ApiService.class), null, null,
                (org.koin.b.b.b_2) options$iv, null, definition, 140);
        ((Collection) receiver.a).add(beanDefinition);
        $receiver = new b_2<org.koin.a.c.a_2, CampaignService>() {
            @Override
            public final CampaignService a(org.koin.a.c.a_2 it) {
                c.d.b.h.b(it, "it");
                c.d.a.a_2 factoryParams = (c.d.a.a_2) (b_2$a.a);
                return ((ApiDataSource) receiver.f.a.a(
                        new d_2("",
                                n.a(ApiDataSource.class), null, factoryParams)))
                        .a(CampaignService.class);
            }
        };
        definition = $receiver;
        options$iv = org.koin.b.b.b_2.Single;
        beanDefinition = new org.koin.b.b.a_2("", n.a(CampaignService.class), null, null,
                (org.koin.b.b.b_2) options$iv, null, definition, 140);
        ((Collection) receiver.a).add(beanDefinition);
        // The ApiRepository factory in CoreModule resolves this NoOpApi, so removing this
        // definition breaks that repository.
        $receiver = new b_2<org.koin.a.c.a_2, NoOpApi>() {
            @Override
            public final NoOpApi a(org.koin.a.c.a_2 it) {
                c.d.b.h.b(it, "it");
                c.d.a.a_2 factoryParams = (c.d.a.a_2) (b_2$a.a);
                return (NoOpApi) ((ApiDataSource) receiver.f.a.a(
                        new d_2("",
                                n.a(ApiDataSource.class), null, factoryParams)))
                        .a(NoOpApi.class);
            }
        };
        definition = $receiver;
        options$iv = org.koin.b.b.b_2.Single;
        beanDefinition = new org.koin.b.b.a_2("", n.a(NoOpApi.class), null, null,
                (org.koin.b.b.b_2) options$iv, null, definition, 140);
        ((Collection) receiver.a).add(beanDefinition);
        // The LocationRepository factory in CoreModule resolves this LocationService.
        $receiver = new b_2<org.koin.a.c.a_2, LocationService>() {
            @Override
            public final LocationService a(org.koin.a.c.a_2 it) {
                c.d.b.h.b(it, "it");
                c.d.a.a_2 factoryParams = (c.d.a.a_2) (b_2$a.a);
                return (LocationService) ((ApiDataSource) receiver.f.a.a(
                        new d_2("",
                                n.a(ApiDataSource.class), null, factoryParams)))
                        .a(LocationService.class);
            }
        };
        definition = $receiver;
        options$iv = org.koin.b.b.b_2.Single;
        beanDefinition = new org.koin.b.b.a_2("", n.a(LocationService.class), null, null,
                (org.koin.b.b.b_2) options$iv, null, definition, 140);
        ((Collection) receiver.a).add(beanDefinition);
        // The MenuRepository factory in CoreModule resolves this MenuService.
        $receiver = new b_2<org.koin.a.c.a_2, MenuService>() {
            @Override
            public final MenuService a(org.koin.a.c.a_2 it) {
                c.d.b.h.b(it, "it");
                c.d.a.a_2 factoryParams = (c.d.a.a_2) (b_2$a.a);
                return (MenuService) ((ApiDataSource) receiver.f.a.a(
                        new d_2("",
                                n.a(ApiDataSource.class), null, factoryParams)))
                        .a(MenuService.class);
            }
        };
        definition = $receiver;
        options$iv = org.koin.b.b.b_2.Single;
        beanDefinition = new org.koin.b.b.a_2("", n.a(MenuService.class), null, null,
                (org.koin.b.b.b_2) options$iv, null, definition, 140);
        ((Collection) receiver.a).add(beanDefinition);
        $receiver = new b_2<org.koin.a.c.a_2, CreditCardService>() {
            @Override
            public final CreditCardService a(org.koin.a.c.a_2 it) {
                c.d.b.h.b(it, "it");
                c.d.a.a_2 factoryParams = (c.d.a.a_2) (b_2$a.a);
                return (CreditCardService) ((ApiDataSource) receiver.f.a.a(
                        new d_2("",
                                n.a(ApiDataSource.class), null, factoryParams)))
                        .a(CreditCardService.class);
            }
        };
        definition = $receiver;
        options$iv = org.koin.b.b.b_2.Single;
        beanDefinition = new org.koin.b.b.a_2("", n.a(CreditCardService.class), null, null,
                (org.koin.b.b.b_2) options$iv, null, definition, 140);
        ((Collection) receiver.a).add(beanDefinition);
        $receiver = new b_2<org.koin.a.c.a_2, PurchasableRewardService>() {
            @Override
            public final PurchasableRewardService a(org.koin.a.c.a_2 it) {
                c.d.b.h.b(it, "it");
                c.d.a.a_2 factoryParams = (c.d.a.a_2) (b_2$a.a);
                return ((ApiDataSource) receiver.f.a.a(new d_2("",
                        n.a(ApiDataSource.class), null, factoryParams)))
                        .a(PurchasableRewardService.class);
            }
        };
        definition = $receiver;
        options$iv = org.koin.b.b.b_2.Single;
        beanDefinition = new org.koin.b.b.a_2("", n.a(PurchasableRewardService.class), null, null,
                (org.koin.b.b.b_2) options$iv, null, definition, 140);
        ((Collection) receiver.a).add(beanDefinition);
        // The SuggestedOrderRepository factory in CoreModule resolves this SuggestedOrderService.
        $receiver = new b_2<org.koin.a.c.a_2, SuggestedOrderService>() {
            @Override
            public final SuggestedOrderService a(org.koin.a.c.a_2 it) {
                c.d.b.h.b(it, "it");
                c.d.a.a_2 factoryParams = (c.d.a.a_2) (b_2$a.a);
                return ((ApiDataSource) receiver.f.a.a(new d_2("",
                        n.a(ApiDataSource.class), null, factoryParams)))
                        .a(SuggestedOrderService.class);
            }
        };
        definition = $receiver;
        options$iv = org.koin.b.b.b_2.Single;
        beanDefinition = new org.koin.b.b.a_2("", n.a(SuggestedOrderService.class), null, null,
                (org.koin.b.b.b_2) options$iv, null, definition, 140);
        ((Collection) receiver.a).add(beanDefinition);
        $receiver = new b_2<org.koin.a.c.a_2, EmptyApi>() {
            @Override
            public final EmptyApi a(org.koin.a.c.a_2 it) {
                c.d.b.h.b(it, "it");
                c.d.a.a_2 factoryParams = (c.d.a.a_2) (b_2$a.a);
                return (EmptyApi) ((ApiDataSource) receiver.f.a.a(
                        new d_2("",
                                n.a(ApiDataSource.class), null, factoryParams)))
                        .a(EmptyApi.class);
            }
        };
        definition = $receiver;
        options$iv = org.koin.b.b.b_2.Single;
        beanDefinition = new org.koin.b.b.a_2("", n.a(EmptyApi.class), null, null,
                (org.koin.b.b.b_2) options$iv, null, definition, 140);
        ((Collection) receiver.a).add(beanDefinition);
        $receiver = new b_2<org.koin.a.c.a_2, UserAddressService>() {
            @Override
            public final UserAddressService a(org.koin.a.c.a_2 it) {
                c.d.b.h.b(it, "it");
                c.d.a.a_2 factoryParams = (c.d.a.a_2) (b_2$a.a);
                return (UserAddressService) ((ApiDataSource) receiver.f.a.a(
                        new d_2("",
                                n.a(ApiDataSource.class), null, factoryParams)))
                        .a(UserAddressService.class);
            }
        };
        definition = $receiver;
        options$iv = org.koin.b.b.b_2.Single;
        beanDefinition = new org.koin.b.b.a_2("", n.a(UserAddressService.class), null, null,
                (org.koin.b.b.b_2) options$iv, null, definition, 140);
        ((Collection) receiver.a).add(beanDefinition);
        $receiver = new b_2<org.koin.a.c.a_2, UserService>() {
            @Override
            public final UserService a(org.koin.a.c.a_2 it) {
                c.d.b.h.b(it, "it");
                c.d.a.a_2 factoryParams = (c.d.a.a_2) (b_2$a.a);
                return ((ApiDataSource) receiver.f.a.a(new d_2("",
                        n.a(ApiDataSource.class), null, factoryParams)))
                        .a(UserService.class);
            }
        };
        definition = $receiver;
        options$iv = org.koin.b.b.b_2.Single;
        beanDefinition = new org.koin.b.b.a_2("", n.a(UserService.class), null, null,
                (org.koin.b.b.b_2) options$iv, null, definition, 140);
        ((Collection) receiver.a).add(beanDefinition);
        // The returned value carries nothing. The effect of this method is the twelve additions
        // above.
        return c.n.a;
    }
}
