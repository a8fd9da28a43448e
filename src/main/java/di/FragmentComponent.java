/*
 * Holds one fragment's dependencies. It takes its activity component, reads the singleton
 * component from it, and offers a provider that wraps the activity component and this component in
 * a ModuleHolder for each IconListProviderFactory it builds.
 */
package di;

import androidx.fragment.app.Fragment;

import app.iconpicker.IconpickerApplication_GeneratedInjector;
import app.iconpicker.PackageListFragmentInjector;

import color.cam.ModuleHolder;

import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Provider;

/** The component of one fragment: its activity's component, the singleton one, and its own bindings. */
public class FragmentComponent implements dagger.hilt.android.components.FragmentComponent, GeneratedComponent,
        PackageListFragmentInjector, IconpickerApplication_GeneratedInjector {
    public final ActivityModule activityComponent;
    public final AppComponent singletonComponent;
    public final Fragment fragment;
    public final Provider<IconListProviderFactory> iconListProviderFactoryProvider;

    public FragmentComponent(ActivityModule activityComponent, Fragment fragment) {
        this.activityComponent = activityComponent;
        // Read from the activity component, so the fragment and its activity share one singleton
        // component.
        this.singletonComponent = activityComponent.singletonComponent;
        this.fragment = fragment;
        // Nothing is cached: each get() builds a new factory and a new holder.
        iconListProviderFactoryProvider =
                () -> new IconListProviderFactory(new ModuleHolder(activityComponent, this));
    }
}
