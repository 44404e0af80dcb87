package com.meldelia.levelup.di

import com.meldelia.levelup.cards.RepositoryHolder
import com.meldelia.levelup.data.repository.PermissionGuard

// Factory definition: resolves the guard from the module's Koin context.
internal class SessionFactory(private val scope: org.koin.b.a.a_2) : Function1<org.koin.a.c.a_2, RepositoryHolder> {
    /**
     * The parameters in p1 are ignored. Each call constructs a new RepositoryHolder around the
     * guard.
     */
    override fun invoke(p1: org.koin.a.c.a_2): RepositoryHolder = RepositoryHolder(scope.f.a.a<PermissionGuard>(org.koin.a.b.d_2("", PermissionGuard::class, null, org.koin.a.c.b_2.a.a)))
}
