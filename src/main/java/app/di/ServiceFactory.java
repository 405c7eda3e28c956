/*
 * Builds a ServiceResult from nine injected providers and only resolves them when get() is called.
 * The constructor and create() just store the providers. get() calls each provider once, in
 * provideService's parameter order, and passes the values to provideService, which forwards them
 * to the ServiceResult constructor. Two providers share the TaskQueue type, so swapping them at a
 * call site compiles but exchanges the two queues.
 */
package app.di;

import android.content.Context;

import java.util.concurrent.Executor;

import javax.inject.Provider;

import http.HttpClient;

import tasks.TaskQueue;

/**
 * Each get() call builds a new ServiceResult from fresh provider lookups, because nothing is
 * stored between calls.
 */
public final class ServiceFactory implements inject.Factory<ServiceResult> {
    public final Provider<Context> contextProvider;
    public final Provider<http.HttpClient> clientProvider;
    public final Provider<tasks.TaskQueue> dispatcherProvider;
    public final Provider<Executor> executorProvider;
    /**
     * This has the same type as dispatcherProvider, so only position tells them apart:
     * dispatcherProvider is the seventh constructor argument and this one is the eighth.
     */
    public final Provider<tasks.TaskQueue> ioDispatcherProvider;
    public final Provider<LoggerSource> loggerProvider;
    public final Provider<settings.SettingsSource> settingsProvider;
    public final Provider<data.StoreSource> storeProvider;
    public final Provider<data.RepositorySource> repositoryProvider;

    /**
     * The parameter order (context, settings, store, logger, executor, client, queue, queue,
     * repository) differs from the field order, so callers must follow this signature.
     */
    public ServiceFactory(Provider<Context> provider, Provider<settings.SettingsSource> provider2, Provider<data.StoreSource> provider3, Provider<LoggerSource> provider4, Provider<Executor> provider5, Provider<http.HttpClient> provider6, Provider<tasks.TaskQueue> provider7, Provider<tasks.TaskQueue> provider8, Provider<data.RepositorySource> provider9) {
        this.contextProvider = provider;
        this.settingsProvider = provider2;
        this.storeProvider = provider3;
        this.loggerProvider = provider4;
        this.executorProvider = provider5;
        this.clientProvider = provider6;
        this.dispatcherProvider = provider7;
        this.ioDispatcherProvider = provider8;
        this.repositoryProvider = provider9;
    }

    public static ServiceFactory create(Provider<Context> provider, Provider<settings.SettingsSource> provider2, Provider<data.StoreSource> provider3, Provider<LoggerSource> provider4, Provider<Executor> provider5, Provider<http.HttpClient> provider6, Provider<tasks.TaskQueue> provider7, Provider<tasks.TaskQueue> provider8, Provider<data.RepositorySource> provider9) {
        return new ServiceFactory(provider, provider2, provider3, provider4, provider5, provider6, provider7, provider8, provider9);
    }

    /**
     * Because this is static, callers that already hold resolved values can build a ServiceResult
     * without any providers.
     */
    public static ServiceResult provideService(Context context, settings.SettingsSource settingsSource, data.StoreSource storeSource, LoggerSource loggerSource, Executor executor, HttpClient httpClient, tasks.TaskQueue taskQueue, tasks.TaskQueue taskQueue2, data.RepositorySource repositorySource) {
        return new ServiceResult(context, settingsSource, storeSource, loggerSource, executor, httpClient, taskQueue, taskQueue2, repositorySource);
    }

    @Override // Provider
    public ServiceResult get() {
        // The provider results are passed positionally, so their order must stay in step with
        // provideService's parameters.
        return provideService(this.contextProvider.get(), this.settingsProvider.get(), this.storeProvider.get(), this.loggerProvider.get(), this.executorProvider.get(), this.clientProvider.get(), this.dispatcherProvider.get(), this.ioDispatcherProvider.get(), this.repositoryProvider.get());
    }
}
