/*
 * The per-activity component. It keeps the activity and the singleton AppComponent, through which
 * activities reach the application-wide providers. It also builds fragment components that wrap
 * this module together with one fragment.
 */
package di;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import icons.IconLoaderService;
import services.IconPickerSource;

/**
 * The activity component: the activity's own bindings, the singleton component, and the builder of
 * its fragments' components.
 */
public final class ActivityModule implements ActivityComponent, GeneratedComponent, MainActivityInjector,
        PortalMainActivityInjector, FragmentComponentManager.FragmentComponentBuilderEntryPoint {
    public final Activity activity;
    public final AppComponent singletonComponent;
    public final Provider<IconPickerSource> iconPickerSourceProvider;
    public final Provider<IconLoaderService> iconLoaderServiceProvider;

    public ActivityModule(Activity activity, AppComponent singletonComponent) {
        this.activity = activity;
        this.singletonComponent = singletonComponent;
        // DoubleCheck gives one IconPickerSource per activity component, created on the first get.
        iconPickerSourceProvider = DoubleCheck.provider(() -> new IconPickerSource(activity));
        // This provider is not wrapped, so each get creates a new IconLoaderService, and all of
        // them share the single IconPickerSource.
        iconLoaderServiceProvider = () -> new IconLoaderService(iconPickerSourceProvider.get());
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
        return new FragmentComponentBuilder() {
            private Fragment fragment;

            @Override
            public FragmentComponentBuilder fragment(Fragment fragment) {
                this.fragment = fragment;
                return this;
            }

            @Override
            public dagger.hilt.android.components.FragmentComponent build() {
                // Uses the fragment last passed to fragment(); if none was passed, the component
                // receives null.
                return new ApplicationComponent(ActivityModule.this, fragment);
            }
        };
    }
}
