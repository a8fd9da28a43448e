package app.iconpicker;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import di.ApplicationComponent;
import icons.IconPickerSource;
import icons.PortalSettingsService;
import inject.ComponentProvider;
import support.StateChecks;
import support.ViewSupport;
import ui.BaseFragment;

/**
 * Base for fragments that build their own component on demand and inject their fields on the first
 * attach callback.
 */
public abstract class HiltFragmentBase extends BaseFragment implements ComponentProvider {

    public volatile dagger.hilt.android.internal.managers.h_2 generatedComponent;
    public final Object componentLock = new Object();
    public dagger.hilt.android.internal.managers.i_2 componentManager;

    public boolean contextAvailable;

    public boolean injected = false;

    public HiltFragmentBase() {
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the volatile field lets the unlocked read see a fully built
        // component, and the lock ensures only one is ever created.
        if (generatedComponent == null) {
            synchronized (componentLock) {
                if (generatedComponent == null) {
                    generatedComponent = new dagger.hilt.android.internal.managers.h_2(this);
                }
            }
        }
        return generatedComponent.d();
    }

    @Override
    public final Context j() {
        // Before the superclass has a context this returns null, unless an earlier
        // initComponentManager call set contextAvailable.
        if (super.j() == null && !contextAvailable) {
            return null;
        }
        initComponentManager();
        return componentManager;
    }

    public final void initComponentManager() {
        if (componentManager == null) {
            // Built once. Later attaches reuse it, which is why v checks that the activity is
            // unchanged.
            componentManager = new dagger.hilt.android.internal.managers.i_2(super.j(), this);
            contextAvailable = ViewSupport.isContextFixDisabled(super.j());
        }
    }

    @Override
    public final void v(Activity activity) {
        F_2 = true;
        // A second attach must wrap the same activity as the existing componentManager. A
        // different one means the fragment outlived its host.
        StateChecks.checkState(componentManager == null || dagger.hilt.android.internal.managers.h_2.b(componentManager) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initComponentManager();
        injectIfNeeded();
    }

    @Override
    public final LayoutInflater C(Bundle savedInstanceState) {
        LayoutInflater inflater = super.C(savedInstanceState);
        return inflater.cloneInContext(new dagger.hilt.android.internal.managers.i_2(inflater, this));
    }

    @Override
    public final void w(Context activity) {
        super.w(activity);
        initComponentManager();
        injectIfNeeded();
    }

    // Fills the subclass's dependencies once, from the fragment component.
    public final void injectIfNeeded() {
        if (!injected) {
            // The flag is set first, so the second attach callback (v and w both call this) does
            // not inject again.
            injected = true;
            // The component must implement all of these types, or the casts throw
            // ClassCastException.
            IconpickerApplication_GeneratedInjector injector = ((IconpickerApplication_GeneratedInjector) generatedComponent());
            FragmentInjector injector1 = (FragmentInjector) this;
            ApplicationComponent component = (ApplicationComponent) injector;
            injector1.iconPickerSource = (IconPickerSource) component.activityComponent.iconPickerSourceProvider.get();
            injector1.portalSettingsService = (PortalSettingsService) component.singletonComponent.portalSettingsServiceProvider.get();
        }
    }
}
