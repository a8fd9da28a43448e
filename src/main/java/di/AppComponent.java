/*
 * Builds the application-wide service providers from the Application and hands out retained
 * components. Every provider is wrapped in DoubleCheck, so each service is created once, on the
 * first get, and then shared. PortalActivityLauncherService receives the shared LauncherService.
 * ActivityModule and ContextListener read these providers through singletonComponent.
 */
package di;

import android.app.Application;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.DoubleCheck;

import java.util.Collections;
import java.util.Set;

import javax.inject.Provider;

import services.LauncherService;
import services.PortalActivityLauncherService;
import services.PortalSettingsService;
import services.SettingsServiceImpl;
import services.SigningService;
import services.ViewIntentParserService;

/**
 * The singleton component: one instance of each service per application.
 */
public final class AppComponent implements GeneratedComponent,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        FragmentGetContextFix.FragmentGetContextFixEntryPoint {
    public final Provider<SettingsServiceImpl> settingsServiceProvider;
    public final Provider<PortalSettingsService> portalSettingsServiceProvider;
    public final Provider<ViewIntentParserService> viewIntentParserServiceProvider;
    public final Provider<LauncherService> launcherServiceProvider;
    public final Provider<PortalActivityLauncherService> portalActivityLauncherServiceProvider;
    public final Provider<SigningService> signingServiceProvider;

    public AppComponent(Application application) {
        settingsServiceProvider = DoubleCheck.provider(() -> new SettingsServiceImpl(application));
        portalSettingsServiceProvider = DoubleCheck.provider(() -> new PortalSettingsService(application));
        viewIntentParserServiceProvider = DoubleCheck.provider(ViewIntentParserService::new);
        launcherServiceProvider = DoubleCheck.provider(() -> new LauncherService(application));
        portalActivityLauncherServiceProvider = DoubleCheck.provider(
                () -> new PortalActivityLauncherService(launcherServiceProvider.get()));
        signingServiceProvider = DoubleCheck.provider(() -> new SigningService(application));
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        return new ActivityRetainedComponentBuilder() {
            @Override
            public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
                // The holder is ignored and never reaches the built retained component.
                return this;
            }

            @Override
            public ActivityRetainedComponent build() {
                // Each build creates a new RetainedComponent over this same singleton component.
                return new RetainedComponent(AppComponent.this);
            }
        };
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
        // No value is contributed, which leaves the getContext fix flag at the library's default.
        return Collections.emptySet();
    }
}
