/*
 * Registers four repositories in a Koin module, each built around one API service that it pulls
 * from the container at creation time. Koin calls invoke once with the module under construction.
 * Each of the four blocks then repeats the same steps: wrap a constructor call in a definition
 * function, mark it as a factory, attach it to a bean definition keyed by the repository class,
 * and declare it on the module. The services themselves are not created here. They are resolved
 * from the same container only when a repository is requested, so the service definitions must be
 * loaded in that container by then.
 */
package com.meldelia.levelup.di;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import com.meldelia.levelup.core.repository.ApiRepository;
import com.meldelia.levelup.core.repository.SuggestedOrderRepository;
import com.meldelia.levelup.core.net.api.LocationService;
import com.meldelia.levelup.core.net.api.MenuService;
import com.meldelia.levelup.core.net.api.NoOpApi;
import com.meldelia.levelup.core.net.api.SuggestedOrderService;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.definition.Options;
import org.koin.core.module.Module;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.parameter.DefinitionParametersKt;
import org.koin.core.scope.Scope;

/**
 * Module declaring the repositories as factories, each built on its API service.
 */
final class CoreModule extends Lambda implements Function1 {

    /**
     * Shared stateless instance: the lambda keeps no fields, so one object can be reused for every
     * module built from it.
     */
    public static final CoreModule INSTANCE = new CoreModule();

    CoreModule() {
        // Arity one: the single argument is the Module receiver that the definitions are declared
        // on.
        super(1);
    }

    @Override
    public final Object invoke(Object receiver$0) {
        // Koin passes the module being built as an untyped Object, so it is cast back before any
        // definition is added.
        Module receiver = (Module) receiver$0;
        // Fails fast with a Kotlin runtime exception if the receiver is null, before any
        // declaration is attempted.
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        // Definition function for the repository built on NoOpApi; Koin runs it with the
        // requesting scope and the caller's parameters.
        Function2 $receiver = new Function2<Scope, DefinitionParameters, ApiRepository>() {
            @Override
            public final ApiRepository invoke(Scope scope, DefinitionParameters it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                // Supplies an empty parameter holder, so the service is looked up without
                // forwarding the repository's own parameters.
                kotlin.jvm.functions.Function0<DefinitionParameters> factoryParams = DefinitionParametersKt::emptyParametersHolder;
                // Resolves the service by class with no qualifier; if no NoOpApi definition is
                // reachable from this scope, resolution fails here, at repository creation.
                NoOpApi noOpApi = (NoOpApi) scope.get(
                        Reflection.getOrCreateKotlinClass(NoOpApi.class), null, factoryParams);
                return new ApiRepository(noOpApi);
            }
        };
        Function2 definition = $receiver;
        // Factory kind: every request for the repository runs the definition again and yields a
        // new repository. Because the services are singletons, every new repository wraps the same
        // service instance.
        Kind options$iv = Kind.Factory;
        // Keyed by the repository class; the first two constructor arguments are left null.
        BeanDefinition beanDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(ApiRepository.class));
        beanDefinition.setKind(options$iv);
        beanDefinition.setDefinition(definition);
        // Options(false, false) means the definition is not created at start and does not override
        // an existing definition for the same type.
        receiver.declareDefinition(beanDefinition, new Options(false, false));
        // Same pattern for the location repository, whose dependency is LocationService.
        $receiver = new Function2<Scope, DefinitionParameters, com.meldelia.levelup.core.repository.LocationRepository>() {
            @Override
            public final com.meldelia.levelup.core.repository.LocationRepository invoke(Scope scope, DefinitionParameters it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                kotlin.jvm.functions.Function0<DefinitionParameters> factoryParams = DefinitionParametersKt::emptyParametersHolder;
                LocationService locationService = (LocationService) scope.get(
                        Reflection.getOrCreateKotlinClass(LocationService.class), null, factoryParams);
                return new com.meldelia.levelup.core.repository.LocationRepository(locationService);
            }
        };
        definition = $receiver;
        options$iv = Kind.Factory;
        beanDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(com.meldelia.levelup.core.repository.LocationRepository.class));
        beanDefinition.setKind(options$iv);
        beanDefinition.setDefinition(definition);
        receiver.declareDefinition(beanDefinition, new Options(false, false));
        // Same pattern for the menu repository, built on MenuService.
        $receiver = new Function2<Scope, DefinitionParameters, com.meldelia.levelup.core.repository.MenuRepository>() {
            @Override
            public final com.meldelia.levelup.core.repository.MenuRepository invoke(Scope scope, DefinitionParameters it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                kotlin.jvm.functions.Function0<DefinitionParameters> factoryParams = DefinitionParametersKt::emptyParametersHolder;
                MenuService menuService = (MenuService) scope.get(
                        Reflection.getOrCreateKotlinClass(MenuService.class), null, factoryParams);
                return new com.meldelia.levelup.core.repository.MenuRepository(menuService);
            }
        };
        definition = $receiver;
        options$iv = Kind.Factory;
        beanDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(com.meldelia.levelup.core.repository.MenuRepository.class));
        beanDefinition.setKind(options$iv);
        beanDefinition.setDefinition(definition);
        receiver.declareDefinition(beanDefinition, new Options(false, false));
        // Same pattern for the suggested-order repository, built on SuggestedOrderService.
        $receiver = new Function2<Scope, DefinitionParameters, com.meldelia.levelup.core.repository.SuggestedOrderRepository>() {
            @Override
            public final com.meldelia.levelup.core.repository.SuggestedOrderRepository invoke(Scope scope, DefinitionParameters it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                kotlin.jvm.functions.Function0<DefinitionParameters> factoryParams = DefinitionParametersKt::emptyParametersHolder;
                SuggestedOrderService suggestedOrderService = (SuggestedOrderService) scope
                        .get(Reflection.getOrCreateKotlinClass(SuggestedOrderService.class), null, factoryParams);
                return new SuggestedOrderRepository(suggestedOrderService);
            }
        };
        definition = $receiver;
        options$iv = Kind.Factory;
        beanDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(com.meldelia.levelup.core.repository.SuggestedOrderRepository.class));
        beanDefinition.setKind(options$iv);
        beanDefinition.setDefinition(definition);
        receiver.declareDefinition(beanDefinition, new Options(false, false));
        // The lambda has no useful result; returning Unit satisfies the Function1 contract.
        return kotlin.Unit.INSTANCE;
    }
}
