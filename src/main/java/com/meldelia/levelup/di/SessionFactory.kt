package com.meldelia.levelup.di

import com.meldelia.levelup.cards.RepositoryHolder
import com.meldelia.levelup.data.repository.PermissionGuard
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

// Factory definition: resolves the guard from the Koin scope it is called with.
internal class SessionFactory : Function2<Scope, DefinitionParameters, RepositoryHolder> {
    /**
     * The parameters in p1 are ignored. Each call constructs a new RepositoryHolder around the
     * guard.
     */
    override fun invoke(scope: Scope, p1: DefinitionParameters): RepositoryHolder = RepositoryHolder(scope.get<PermissionGuard>())
}
