package app.iconpicker;

import alert.DialogParams;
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
import dialog.DialogBuilder;
import icons.IconLoaderService;
import inject.ComponentProvider;
import support.StateChecks;
import support.ViewSupport;

/**
 * Icon picker dialog. It carries its own copy of the component and injection logic found in
 * HiltFragmentBase, because it extends a different base.
 */
public final class IconPickerDialogFragment extends androidx.fragment.app.n_2 implements ComponentProvider {

    public IconListProviderFactory iconListProviderFactory;

    public volatile dagger.hilt.android.internal.managers.h_2 generatedComponent;

    public final Object componentLock = new Object();

    public dagger.hilt.android.internal.managers.i_2 componentManager;
    public boolean contextAvailable;

    public boolean injected = false;

    public IconPickerCallbacks pickerCallbacks;

    public IconPickerBinding binding;

    public IconPickerDialogFragment() {
    }

    /**
     * Only the factory is injected. w depends on it being set before the load starts.
     */
    private void injectIfNeeded() {
        if (!injected) {
            injected = true;
            ApplicationComponent component = (ApplicationComponent) ((PickerEntryPoint) generatedComponent());
            iconListProviderFactory = (IconListProviderFactory) component.iconListProviderFactoryProvider.get();
        }
    }

    @Override
    public final Dialog V() {
        DialogBuilder builder = new DialogBuilder(L());
        // Reuses the cached inflater M, creating it through C so that it wraps this fragment's
        // component context.
        LayoutInflater inflater = M;
        if (inflater == null) {
            inflater = C(null);
            M = inflater;
        }
        View view = inflater.inflate(
                2131492918, null, false);
        // i tracks the id being looked up, so the error below names the first view that is
        // missing.
        int i = R.id.iconpickerlayout;
        GridView gridView = (GridView) ViewSupport.findChildViewById(view, R.id.iconpickerlayout);
        if (gridView != null) {
            i = R.id.progress;
            ProgressBar progressBar = (ProgressBar) ViewSupport.findChildViewById(view, R.id.progress);
            if (progressBar != null) {
                LinearLayout root = (LinearLayout) view;
                binding = new IconPickerBinding(root, gridView, progressBar);
                NullChecks.checkExpression("getRoot(...)", root);
                NullChecks.checkNotNull(binding);

                // Picks are delivered through IconItemClickListener, which holds this fragment.
                IconItemClickListener itemClickListener = new IconItemClickListener(this);

                ((GridView) binding.gridView).setOnItemClickListener(itemClickListener);
                DialogParams params = builder.params;
                params.title = params.context.getText(2131886330);
                params.view = root;
                // Mode 0 lets the cancel button work even if the dialog argument is null.
                CancelClickListener cancelListener = new CancelClickListener(0);
                params.negativeButtonText = params.context.getText(android.R.string.cancel);
                params.negativeButtonListener = cancelListener;

                return builder.create();
            }
        }
        // Reached only when the layout lacks either the grid or the progress bar.
        String missingId = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final LayoutInflater C(Bundle savedInstanceState) {
        LayoutInflater inflater = super.C(savedInstanceState);
        // Inflated views get a context that wraps this fragment's component manager.
        return inflater.cloneInContext(new dagger.hilt.android.internal.managers.i_2(inflater, this));
    }

    @Override
    public final void w(Context activity) {
        NullChecks.checkParameter("activity", activity);
        super.w(activity);
        initComponentManager();
        // Injection must happen before the factory is read below.
        injectIfNeeded();
        IconListProviderFactory factory = this.iconListProviderFactory;
        if (factory != null) {
            ModuleHolder holder = factory.dependencies;
            // The task takes its context from the factory's activity module, not from this
            // fragment.
            Activity hostActivity = ((ActivityModule) holder.activityModule).activity;
            ApplicationComponent component = (ApplicationComponent) holder.component;
            component.getClass();
            IconLoaderService iconLoaderService = (IconLoaderService) component.activityComponent.iconLoaderServiceProvider.get();
            IconAdapter adapter = new IconAdapter(iconLoaderService);
            // The task keeps this fragment and writes into its binding when done. Each attach
            // starts a new load.
            IconLoadTask task = new IconLoadTask(hostActivity, adapter, this);
            task.execute(new Void[0]);
        } else {
            // A null factory means injection did not set it, and this fails at once.
            NullChecks.throwUninitialized("iconListAsyncProviderFactory");
            throw null;
        }
    }

    @Override
    public final Object generatedComponent() {
        // Same double-checked creation as in HiltFragmentBase: at most one component is built.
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
        // Returns null before attach unless contextAvailable was set earlier.
        if (super.j() == null && !contextAvailable) {
            return null;
        }
        initComponentManager();
        return componentManager;
    }

    public final void initComponentManager() {
        if (componentManager == null) {
            componentManager = new dagger.hilt.android.internal.managers.i_2(super.j(), this);
            contextAvailable = ViewSupport.isContextFixDisabled(super.j());
        }
    }

    @Override
    public final void v(Activity activity) {
        F_2 = true;
        // A reattach must use the same activity, because componentManager is reused.
        StateChecks.checkState(componentManager == null || dagger.hilt.android.internal.managers.h_2.b(componentManager) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initComponentManager();
        injectIfNeeded();
    }
}
