package com.meldelia.levelup.di

import com.meldelia.levelup.domain.usecase.UserUseCase
import com.meldelia.levelup.data.repository.LocationDataSource

// Factory definition: the user is taken from the first UserParameter passed in.
internal class UserFactory(private val scope: org.koin.b.a.a_2) : Function1<org.koin.a.c.a_2, UserUseCase> {
    /**
     * With no UserParameter, first throws NoSuchElementException. If several are passed, only the
     * first one's user is used.
     */
    override fun invoke(p1: org.koin.a.c.a_2): UserUseCase = UserUseCase(
            scope.f.a.a<LocationDataSource>(org.koin.a.b.d_2("", LocationDataSource::class, null, org.koin.a.c.b_2.a.a)),
            (p1.a.first { it is UserParameter } as UserParameter).user)
}
