/*
 * Binds the DataSource interface to DefaultDataSource, so injecting DataSource yields the
 * singleton that caches Retrofit services.
 */
package cn.garvevel.frame.di.module

import cn.garvevel.frame.data.datasource.DataSource
import cn.garvevel.frame.data.datasource.DefaultDataSource
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
abstract class DataSourceModule {
    @Binds
    abstract fun bindDataSource(dataSource: DefaultDataSource): DataSource
}
