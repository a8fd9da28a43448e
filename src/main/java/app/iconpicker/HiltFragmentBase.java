package app.iconpicker;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import di.ApplicationComponent;
import services.IconPickerSource;
import services.PortalSettingsService;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import support.ViewSupport;
import androidx.fragment.app.Fragment;

/**
 * Base for fragments that build their own component on demand and inject their fields on the first
 * attach callback.
 */
public abstract class HiltFragmentBase extends Fragment implements GeneratedComponentManager<Object> {

    public volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    public android.content.ContextWrapper componentContext;

    public boolean disableGetContextFix;

    public boolean injected = false;

    public HiltFragmentBase() {
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the volatile field lets the unlocked read see a fully built
        // component, and the lock ensures only one is ever created.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    public final Context getContext() {
        // Before the superclass has a context this returns null, unless the get-context fix is
        // disabled.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    public final void initializeComponentContext() {
        if (componentContext == null) {
            // Built once. Later attaches reuse it, so onAttach(Activity) checks the activity is
            // unchanged.
            componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // A second attach must wrap the same activity as the existing componentContext. A
        // different one means the fragment outlived its host.
        Preconditions.checkState(componentContext == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        injectIfNeeded();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        injectIfNeeded();
    }

    // Fills the subclass's dependencies once, from the fragment component.
    public final void injectIfNeeded() {
        if (!injected) {
            // The flag is set first, so the second attach callback (each onAttach calls this) does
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
