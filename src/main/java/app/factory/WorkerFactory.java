package app.factory;

import android.content.Context;

import config.Config;
import inject.Provider;
import registry.RulesFactory;
import schedule.Callback;
import schedule.Policy;
import schedule.Scheduler;
import storage.Options;
import storage.Storage;
import supply.Supplier;
import tracking.Tracker;

import java.util.concurrent.Executor;

public final class WorkerFactory implements Supplier {
    public final Provider<Context> contextProvider;
    public final Provider<Config> configProvider;
    public final Provider<Storage> prefsProvider;
    public final Provider<Rules> dataProvider;
    public final Provider<Executor> executorProvider;
    public final Provider<Tracker> ruleProvider;
    public final Provider<Scheduler> clientProvider = Callback.Default.INSTANCE;
    public final Provider<Scheduler> storeProvider = Policy.Default.INSTANCE;
    public final Provider<Options> cacheProvider;

    @Override
    public final Object get() {
        return new Worker(
                this.contextProvider.get(),
                this.configProvider.get(),
                this.prefsProvider.get(),
                this.dataProvider.get(),
                this.executorProvider.get(),
                this.ruleProvider.get(),
                this.clientProvider.get(),
                this.storeProvider.get(),
                this.cacheProvider.get());
    }

    public WorkerFactory(Provider<Context> provider, Provider<Config> provider2, Provider<Storage> provider3, RulesFactory provider4, Provider<Executor> provider5, Provider<Tracker> provider6, Provider<Options> provider7) {
        this.contextProvider = provider;
        this.configProvider = provider2;
        this.prefsProvider = provider3;
        this.dataProvider = provider4;
        this.executorProvider = provider5;
        this.ruleProvider = provider6;
        this.cacheProvider = provider7;
    }
}
