/*
 * Registers the app's API service interfaces as Koin singletons. Each is obtained by asking an
 * ApiDataSource taken from the container for an implementation of that interface. Koin calls
 * invoke once with the module under construction, and it declares eleven definitions in a fixed
 * pattern: build a definition function, mark it Single, wrap it in a bean definition keyed by the
 * interface class, and declare it. Nothing is created during declaration. On the first request for
 * a service, ApiDataSource is resolved, getService runs, and the result is cached for later
 * requests. Repositories declared as factories elsewhere resolve these services, so they all share
 * the same instances.
 */
package com.meldelia.levelup.di;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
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

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.definition.Options;
import org.koin.core.module.Module;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.parameter.DefinitionParametersKt;
import org.koin.core.scope.Scope;

/**
 * Module declaring the API services as singletons, each created by the {@link ApiDataSource}.
 */
final class NetworkModule extends Lambda implements Function1 {

    /**
     * Arity one: the lambda takes the Module receiver. It also stores the AppModules instance that
     * constructs it.
     */
    NetworkModule(AppModules appModules) {
        super(1);
        this.appModules = appModules;
    }

    /**
     * Reference to the owning AppModules, set once in the constructor; invoke does not read it.
     */
    final AppModules appModules;

    @Override
    public final Object invoke(Object receiver$0) {
        // Koin passes the module being built as an untyped Object, so it is cast back before
        // declaring definitions.
        Module receiver = (Module) receiver$0;
        // Fails fast with a Kotlin runtime exception on a null receiver, before any definition is
        // declared.
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        // Definition for ApiClient. Like every block below, it resolves ApiDataSource from the
        // requesting scope and asks it for the interface by class.
        Function2 $receiver = new Function2<Scope, DefinitionParameters, ApiClient>() {
            @Override
            public final ApiClient invoke(Scope scope, DefinitionParameters it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                // Empty parameters are passed on, so ApiDataSource is resolved the same way
                // regardless of what the caller supplied.
                kotlin.jvm.functions.Function0<DefinitionParameters> factoryParams = DefinitionParametersKt::emptyParametersHolder;
                // Needs an ApiDataSource definition resolvable from this scope. If it is absent,
                // the failure surfaces on the first request for ApiClient, not when this module is
                // loaded.
                return ((ApiDataSource) scope.get(
                        Reflection.getOrCreateKotlinClass(ApiDataSource.class), null, factoryParams)).getService(ApiClient.class);
            }
        };
        Function2 definition = $receiver;
        // Single kind: getService runs at most once per service per container. For example, a
        // second request for ApiClient returns the instance cached from the first request.
        Object options$iv = Kind.Single;
        BeanDefinition beanDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(ApiClient.class));
        // options$iv is typed as Object and reused for every block, so it is cast back to Kind
        // before each setKind call.
        beanDefinition.setKind((Kind) options$iv);
        beanDefinition.setDefinition(definition);
        // Options(false, false): the service is built lazily on first request, and it may not
        // override an earlier definition of the same type.
        receiver.declareDefinition(beanDefinition, new Options(false, false));
        // Same singleton pattern for ApiService.
        $receiver = new Function2<Scope, DefinitionParameters, ApiService>() {
            @Override
            public final ApiService invoke(Scope scope, DefinitionParameters it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                kotlin.jvm.functions.Function0<DefinitionParameters> factoryParams = DefinitionParametersKt::emptyParametersHolder;
                return ((ApiDataSource) scope.get(
                        Reflection.getOrCreateKotlinClass(ApiDataSource.class), null, factoryParams))
                        .getService(ApiService.class);
            }
        };
        definition = $receiver;
        options$iv = Kind.Single;
        beanDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(ApiService.class));
        beanDefinition.setKind((Kind) options$iv);
        beanDefinition.setDefinition(definition);
        receiver.declareDefinition(beanDefinition, new Options(false, false));
        // Same singleton pattern for CampaignService.
        $receiver = new Function2<Scope, DefinitionParameters, CampaignService>() {
            @Override
            public final CampaignService invoke(Scope scope, DefinitionParameters it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                kotlin.jvm.functions.Function0<DefinitionParameters> factoryParams = DefinitionParametersKt::emptyParametersHolder;
                return ((ApiDataSource) scope.get(
                        Reflection.getOrCreateKotlinClass(ApiDataSource.class), null, factoryParams))
                        .getService(CampaignService.class);
            }
        };
        definition = $receiver;
        options$iv = Kind.Single;
        beanDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(CampaignService.class));
        beanDefinition.setKind((Kind) options$iv);
        beanDefinition.setDefinition(definition);
        receiver.declareDefinition(beanDefinition, new Options(false, false));
        // NoOpApi is resolved by CoreModule's ApiRepository factory, so every ApiRepository shares
        // this one instance.
        $receiver = new Function2<Scope, DefinitionParameters, NoOpApi>() {
            @Override
            public final NoOpApi invoke(Scope scope, DefinitionParameters it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                kotlin.jvm.functions.Function0<DefinitionParameters> factoryParams = DefinitionParametersKt::emptyParametersHolder;
                // The cast assumes getService returns an object of the requested interface type;
                // any other type would throw ClassCastException here.
                return (NoOpApi) ((ApiDataSource) scope.get(
                        Reflection.getOrCreateKotlinClass(ApiDataSource.class), null, factoryParams))
                        .getService(NoOpApi.class);
            }
        };
        definition = $receiver;
        options$iv = Kind.Single;
        beanDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(NoOpApi.class));
        beanDefinition.setKind((Kind) options$iv);
        beanDefinition.setDefinition(definition);
        receiver.declareDefinition(beanDefinition, new Options(false, false));
        // LocationService backs the location repository declared in CoreModule.
        $receiver = new Function2<Scope, DefinitionParameters, LocationService>() {
            @Override
            public final LocationService invoke(Scope scope, DefinitionParameters it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                kotlin.jvm.functions.Function0<DefinitionParameters> factoryParams = DefinitionParametersKt::emptyParametersHolder;
                return (LocationService) ((ApiDataSource) scope.get(
                        Reflection.getOrCreateKotlinClass(ApiDataSource.class), null, factoryParams))
                        .getService(LocationService.class);
            }
        };
        definition = $receiver;
        options$iv = Kind.Single;
        beanDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(LocationService.class));
        beanDefinition.setKind((Kind) options$iv);
        beanDefinition.setDefinition(definition);
        receiver.declareDefinition(beanDefinition, new Options(false, false));
        // MenuService backs the menu repository declared in CoreModule.
        $receiver = new Function2<Scope, DefinitionParameters, MenuService>() {
            @Override
            public final MenuService invoke(Scope scope, DefinitionParameters it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                kotlin.jvm.functions.Function0<DefinitionParameters> factoryParams = DefinitionParametersKt::emptyParametersHolder;
                return (MenuService) ((ApiDataSource) scope.get(
                        Reflection.getOrCreateKotlinClass(ApiDataSource.class), null, factoryParams))
                        .getService(MenuService.class);
            }
        };
        definition = $receiver;
        options$iv = Kind.Single;
        beanDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(MenuService.class));
        beanDefinition.setKind((Kind) options$iv);
        beanDefinition.setDefinition(definition);
        receiver.declareDefinition(beanDefinition, new Options(false, false));
        // Same singleton pattern for CreditCardService; nothing in these modules depends on it.
        $receiver = new Function2<Scope, DefinitionParameters, CreditCardService>() {
            @Override
            public final CreditCardService invoke(Scope scope, DefinitionParameters it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                kotlin.jvm.functions.Function0<DefinitionParameters> factoryParams = DefinitionParametersKt::emptyParametersHolder;
                return (CreditCardService) ((ApiDataSource) scope.get(
                        Reflection.getOrCreateKotlinClass(ApiDataSource.class), null, factoryParams))
                        .getService(CreditCardService.class);
            }
        };
        definition = $receiver;
        options$iv = Kind.Single;
        beanDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(CreditCardService.class));
        beanDefinition.setKind((Kind) options$iv);
        beanDefinition.setDefinition(definition);
        receiver.declareDefinition(beanDefinition, new Options(false, false));
        // Same singleton pattern for PurchasableRewardService.
        $receiver = new Function2<Scope, DefinitionParameters, PurchasableRewardService>() {
            @Override
            public final PurchasableRewardService invoke(Scope scope, DefinitionParameters it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                kotlin.jvm.functions.Function0<DefinitionParameters> factoryParams = DefinitionParametersKt::emptyParametersHolder;
                return ((ApiDataSource) scope.get(
                        Reflection.getOrCreateKotlinClass(ApiDataSource.class), null, factoryParams))
                        .getService(PurchasableRewardService.class);
            }
        };
        definition = $receiver;
        options$iv = Kind.Single;
        beanDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(PurchasableRewardService.class));
        beanDefinition.setKind((Kind) options$iv);
        beanDefinition.setDefinition(definition);
        receiver.declareDefinition(beanDefinition, new Options(false, false));
        // SuggestedOrderService is resolved by the suggested-order repository factory in
        // CoreModule.
        $receiver = new Function2<Scope, DefinitionParameters, SuggestedOrderService>() {
            @Override
            public final SuggestedOrderService invoke(Scope scope, DefinitionParameters it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                kotlin.jvm.functions.Function0<DefinitionParameters> factoryParams = DefinitionParametersKt::emptyParametersHolder;
                return ((ApiDataSource) scope.get(
                        Reflection.getOrCreateKotlinClass(ApiDataSource.class), null, factoryParams))
                        .getService(SuggestedOrderService.class);
            }
        };
        definition = $receiver;
        options$iv = Kind.Single;
        beanDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(SuggestedOrderService.class));
        beanDefinition.setKind((Kind) options$iv);
        beanDefinition.setDefinition(definition);
        receiver.declareDefinition(beanDefinition, new Options(false, false));
        // Same singleton pattern for EmptyApi, cast to the interface after getService returns.
        $receiver = new Function2<Scope, DefinitionParameters, EmptyApi>() {
            @Override
            public final EmptyApi invoke(Scope scope, DefinitionParameters it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                kotlin.jvm.functions.Function0<DefinitionParameters> factoryParams = DefinitionParametersKt::emptyParametersHolder;
                return (EmptyApi) ((ApiDataSource) scope.get(
                        Reflection.getOrCreateKotlinClass(ApiDataSource.class), null, factoryParams))
                        .getService(EmptyApi.class);
            }
        };
        definition = $receiver;
        options$iv = Kind.Single;
        beanDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(EmptyApi.class));
        beanDefinition.setKind((Kind) options$iv);
        beanDefinition.setDefinition(definition);
        receiver.declareDefinition(beanDefinition, new Options(false, false));
        // Same singleton pattern for UserAddressService.
        $receiver = new Function2<Scope, DefinitionParameters, UserAddressService>() {
            @Override
            public final UserAddressService invoke(Scope scope, DefinitionParameters it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                kotlin.jvm.functions.Function0<DefinitionParameters> factoryParams = DefinitionParametersKt::emptyParametersHolder;
                return (UserAddressService) ((ApiDataSource) scope.get(
                        Reflection.getOrCreateKotlinClass(ApiDataSource.class), null, factoryParams))
                        .getService(UserAddressService.class);
            }
        };
        definition = $receiver;
        options$iv = Kind.Single;
        beanDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(UserAddressService.class));
        beanDefinition.setKind((Kind) options$iv);
        beanDefinition.setDefinition(definition);
        receiver.declareDefinition(beanDefinition, new Options(false, false));
        // Last definition, for UserService. Declaring a second definition for any of these
        // interfaces in the same container would clash, because override is off.
        $receiver = new Function2<Scope, DefinitionParameters, UserService>() {
            @Override
            public final UserService invoke(Scope scope, DefinitionParameters it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                kotlin.jvm.functions.Function0<DefinitionParameters> factoryParams = DefinitionParametersKt::emptyParametersHolder;
                return ((ApiDataSource) scope.get(
                        Reflection.getOrCreateKotlinClass(ApiDataSource.class), null, factoryParams))
                        .getService(UserService.class);
            }
        };
        definition = $receiver;
        options$iv = Kind.Single;
        beanDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(UserService.class));
        beanDefinition.setKind((Kind) options$iv);
        beanDefinition.setDefinition(definition);
        receiver.declareDefinition(beanDefinition, new Options(false, false));
        // The lambda produces nothing beyond its side effects on the module, so it returns Unit to
        // satisfy Function1.
        return kotlin.Unit.INSTANCE;
    }
}
