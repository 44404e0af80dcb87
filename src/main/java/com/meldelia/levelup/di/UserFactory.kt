package com.meldelia.levelup.di

import com.meldelia.levelup.domain.usecase.UserUseCase
import com.meldelia.levelup.data.repository.LocationDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

// Factory definition: the user is taken from the first UserParameter passed in.
internal class UserFactory : Function2<Scope, DefinitionParameters, UserUseCase> {
    /**
     * With no UserParameter, first throws NoSuchElementException. If several are passed, only the
     * first one's user is used.
     */
    override fun invoke(scope: Scope, p1: DefinitionParameters): UserUseCase = UserUseCase(
            scope.get<LocationDataSource>(),
            (p1.values.first { it is UserParameter } as UserParameter).user)
}
