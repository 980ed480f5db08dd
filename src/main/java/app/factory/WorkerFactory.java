/*
 * Acts as a dependency-injection Factory that builds a new Uploader on every get call. Seven
 * providers come in through the constructor. The two clocks are fixed when the fields are
 * initialized, from the time module factories, so callers can never supply their own. Each get
 * pulls one value from every provider, in the order the Uploader constructor expects. Whether
 * uploaders share a dependency therefore depends only on how each provider scopes its values.
 */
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
    public final Provider<BackendRegistry> backendRegistryProvider;
    public final Provider<EventStore> eventStoreProvider;
    public final Provider<WorkScheduler> workSchedulerProvider;
    public final Provider<Executor> executorProvider;
    public final Provider<SynchronizationGuard> guardProvider;
    /**
     * Both clocks have the type Clock. Swapping these two fields, or their arguments in get, would
     * still compile but would mix up the event and uptime clocks.
     */
    public final Provider<Clock> eventClockProvider = TimeModule_EventClockFactory.create();
    public final Provider<Clock> uptimeClockProvider = TimeModule_UptimeClockFactory.create();
    public final Provider<ClientHealthMetricsStore> clientHealthMetricsStoreProvider;

    @Override
    public final Object get() {
        // Nothing is cached, so each call constructs a fresh Uploader. If any provider throws, the
        // exception leaves get and no Uploader is built. Most arguments have distinct types, so
        // the compiler catches most ordering mistakes, but not the two Clock arguments.
        return new Uploader(
                this.contextProvider.get(),
                this.backendRegistryProvider.get(),
                this.eventStoreProvider.get(),
                this.workSchedulerProvider.get(),
                this.executorProvider.get(),
                this.guardProvider.get(),
                this.eventClockProvider.get(),
                this.uptimeClockProvider.get(),
                this.clientHealthMetricsStoreProvider.get());
    }

    public WorkerFactory(Provider<Context> contextProvider, Provider<BackendRegistry> backendRegistryProvider, Provider<EventStore> eventStoreProvider, Provider<WorkScheduler> workSchedulerProvider, Provider<Executor> executorProvider, Provider<SynchronizationGuard> guardProvider, Provider<ClientHealthMetricsStore> clientHealthMetricsStoreProvider) {
        this.contextProvider = contextProvider;
        this.backendRegistryProvider = backendRegistryProvider;
        this.eventStoreProvider = eventStoreProvider;
        this.workSchedulerProvider = workSchedulerProvider;
        this.executorProvider = executorProvider;
        this.guardProvider = guardProvider;
        this.clientHealthMetricsStoreProvider = clientHealthMetricsStoreProvider;
    }
}
