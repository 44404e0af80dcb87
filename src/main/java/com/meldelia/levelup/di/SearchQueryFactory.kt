/*
 * Builds a SearchQueryUseCase from a scope-resolved LocationDataSource, the "appId" property and a
 * query the caller passes as a QueryParameter.
 */
package com.meldelia.levelup.di

import com.meldelia.levelup.domain.usecase.SearchQueryUseCase
import com.meldelia.levelup.data.repository.LocationDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

// Factory definition: resolves the data source, then reads "appId", then takes the query parameter.
internal class SearchQueryFactory : Function2<Scope, DefinitionParameters, SearchQueryUseCase> {
    override fun invoke(scope: Scope, p1: DefinitionParameters): SearchQueryUseCase {
        val locationDataSource = scope.get<LocationDataSource>()
        val longId = scope.getProperty<Long>("appId")
        // The query is matched by type among the parameters; without a QueryParameter, first
        // throws NoSuchElementException after both earlier lookups have run.
        return SearchQueryUseCase(locationDataSource, longId, (p1.values.first { it is QueryParameter } as QueryParameter).query)
    }
}
