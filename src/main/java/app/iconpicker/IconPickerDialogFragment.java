/*
 * Shows an icon-picker dialog: a grid of icons with a progress bar, a title and a cancel button.
 * An IconLoadTask started at attach time fills the grid. onAttach(Context) builds the Hilt
 * component context and injects the icon list provider factory. It then reaches the host activity
 * and an IconLoaderService through that factory's holder, and creates the adapter and task from
 * them. The task later writes into the binding created by onCreateDialog, so that binding is state
 * shared between the two paths. The component manager is created lazily and guarded by
 * double-checked locking.
 */
package app.iconpicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import checks.NullChecks;
import color.cam.ModuleHolder;
import common.IconPickerBinding;
import di.ActivityModule;
import di.ApplicationComponent;
import di.IconListProviderFactory;
import androidx.appcompat.app.AlertDialog;
import icons.IconLoaderService;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import support.ViewSupport;

public final class IconPickerDialogFragment extends androidx.fragment.app.DialogFragment implements GeneratedComponentManager<Object> {

    /**
     * Set once by injectIfNeeded. onAttach(Context) treats a null value as uninitialized and
     * starts no load.
     */
    public IconListProviderFactory iconListProviderFactory;

    /**
     * Declared volatile so the unlocked null check in generatedComponent sees a manager fully
     * built by another thread.
     */
    public volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

    public final Object componentLock = new Object();

    public android.content.ContextWrapper componentContext;
    /**
     * Copied from the Hilt flag when componentContext is first built. While it is false,
     * getContext returns null until the superclass has a context.
     */
    public boolean disableGetContextFix;

    /**
     * Guards injectIfNeeded, which both onAttach overloads call.
     */
    public boolean injected = false;

    public IconPickerCallbacks pickerCallbacks;

    /**
     * Stays null until onCreateDialog succeeds. IconLoadTask.onPostExecute reaches the grid and
     * progress bar through it.
     */
    public IconPickerBinding binding;

    public IconPickerDialogFragment() {
    }

    /**
     * Only the factory is injected. onAttach(Context) depends on it being set before the load
     * starts.
     */
    private void injectIfNeeded() {
        if (!injected) {
            injected = true;
            ApplicationComponent component = (ApplicationComponent) generatedComponent();
            iconListProviderFactory = component.iconListProviderFactoryProvider.get();
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireActivity throws IllegalStateException when there is no host activity, so this
        // only works after attach.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        // Reuses the cached inflater, created through onGetLayoutInflater so that it wraps this fragment's
        // component context.
        LayoutInflater inflater = getLayoutInflater();
        if (inflater == null) {
            inflater = onGetLayoutInflater(null);
        }
        // Inflated with no parent and without attaching. The root is given to the builder later as
        // the dialog's content view.
        View view = inflater.inflate(
                2131492918, null, false);
        // The variable i tracks which id is being looked up, first the grid and then the progress
        // bar, so the failure path can name whichever view is missing.
        int i = R.id.iconpickerlayout;
        GridView gridView = (GridView) ViewSupport.findChildViewById(view, R.id.iconpickerlayout);
        if (gridView != null) {
            i = R.id.progress;
            ProgressBar progressBar = (ProgressBar) ViewSupport.findChildViewById(view, R.id.progress);
            if (progressBar != null) {
                // The layout root is cast to LinearLayout, so a different root type throws
                // ClassCastException.
                LinearLayout root = (LinearLayout) view;
                binding = new IconPickerBinding(root, gridView, progressBar);
                NullChecks.checkExpression("getRoot(...)", root);
                NullChecks.checkNotNull(binding);

                // Taps on grid items go to an IconItemClickListener that holds this fragment.
                IconItemClickListener itemClickListener = new IconItemClickListener(this);

                ((GridView) binding.gridView).setOnItemClickListener(itemClickListener);
                builder.setTitle(builder.getContext().getText(2131886330));
                builder.setView(root);
                // Mode 0 lets the cancel button work even with a null dialog.
                CancelClickListener cancelListener = new CancelClickListener(0);
                builder.setNegativeButton(builder.getContext().getText(android.R.string.cancel), cancelListener);

                return builder.create();
            }
        }
        // Reached when either view is missing. getResourceName turns the recorded id into its full
        // resource name for the message.
        String missingId = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned with a context wrapper tied to this fragment, so views inflated
        // through it see the fragment's Hilt component.
        return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final void onAttach(Context context) {
        // The order below matters: the component context must exist before injection, and
        // injection must finish before the factory is read.
        NullChecks.checkParameter("context", context);
        super.onAttach(context);
        initializeComponentContext();
        injectIfNeeded();
        IconListProviderFactory factory = this.iconListProviderFactory;
        if (factory != null) {
            // The factory's holder supplies both the host activity, through its activity module,
            // and the component that provides IconLoaderService.
            ModuleHolder holder = factory.dependencies;
            Activity hostActivity = ((ActivityModule) holder.activityModule).activity;
            ApplicationComponent component = (ApplicationComponent) holder.component;
            IconLoaderService iconLoaderService = component.activityComponent.iconLoaderServiceProvider.get();
            IconAdapter adapter = new IconAdapter(iconLoaderService);
            IconLoadTask task = new IconLoadTask(hostActivity, adapter, this);
            // A new task starts on every call, so each attach reloads all icon sets.
            task.execute(new Void[0]);
        } else {
            // Without a factory, the method goes to NullChecks.throwUninitialized instead of
            // starting a load.
            NullChecks.throwUninitialized("iconListAsyncProviderFactory");
            throw null;
        }
    }

    @Override
    public final Object generatedComponent() {
        // The unlocked check avoids taking componentLock once a manager exists. The locked
        // re-check stops two threads from both creating one.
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
        // Returns null before attach unless the get-context fix is disabled.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        // componentContext is built on first use, so getContext can create it before onAttach
        // does.
        initializeComponentContext();
        return componentContext;
    }

    public final void initializeComponentContext() {
        if (componentContext == null) {
            // The wrapper and the flag are computed together, only while componentContext is null,
            // so later attaches keep the first ones.
            componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // A reattach must use the same activity, because componentContext is reused.
        Preconditions.checkState(componentContext == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        injectIfNeeded();
    }
}
