package app.factory;

import android.content.Context;

import com.google.android.datatransport.runtime.backends.BackendRegistry;
import javax.inject.Provider;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.time.TimeModule_EventClockFactory;
import com.google.android.datatransport.runtime.time.TimeModule_UptimeClockFactory;
import com.google.android.datatransport.runtime.time.Clock;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;

import java.util.concurrent.Executor;

public final class WorkerFactory implements Factory {
    public final Provider<Context> contextProvider;
    public final Provider<BackendRegistry> configProvider;
    public final Provider<EventStore> prefsProvider;
    public final Provider<WorkScheduler> dataProvider;
    public final Provider<Executor> executorProvider;
    public final Provider<SynchronizationGuard> ruleProvider;
    public final Provider<Clock> clientProvider = TimeModule_EventClockFactory.create();
    public final Provider<Clock> storeProvider = TimeModule_UptimeClockFactory.create();
    public final Provider<ClientHealthMetricsStore> cacheProvider;

    @Override
    public final Object get() {
        return new Uploader(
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

    public WorkerFactory(Provider<Context> provider, Provider<BackendRegistry> provider2, Provider<EventStore> provider3, Provider<WorkScheduler> provider4, Provider<Executor> provider5, Provider<SynchronizationGuard> provider6, Provider<ClientHealthMetricsStore> provider7) {
        this.contextProvider = provider;
        this.configProvider = provider2;
        this.prefsProvider = provider3;
        this.dataProvider = provider4;
        this.executorProvider = provider5;
        this.ruleProvider = provider6;
        this.cacheProvider = provider7;
    }
}
