/*
 * Shows the installed-package list in a RecyclerView backed by a Hilt-injected adapter, and can
 * jump straight to one package's activity list when the host activity's intent names a component.
 * Attachment must come first: onAttach builds the component context wrapper and injects the
 * adapter and intent parser, which onViewCreated then requires. onCreateView inflates the layout
 * and stores the binding. onViewCreated then seeds the adapter with the host's current search
 * text, registers callbacks, attaches the adapter and tries the navigation. The binding is valid
 * only between onCreateView and onDestroyView.
 */
package de.calrezo.activitylauncher.ui;

import app.iconpicker.PackageListAdapter;
import app.iconpicker.PackageListCallbacks;
import app.iconpicker.PackageListFragmentInjector;
import app.iconpicker.PackageListToActivityList;
import app.iconpicker.SearchHost;

import results.Outcome;
import results.UnitValue;

import checks.Checks;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import dagger.hilt.internal.Preconditions;
import support.SupportUtils;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import android.content.ContextWrapper;

import de.calrezo.activitylauncher.MainActivity;

import androidx.fragment.app.FragmentActivity;

import databinding.FragmentPackageListBinding;

import dagger.hilt.internal.GeneratedComponentManager;

import di.FragmentComponent;

import results.Failures;

import services.IconPickerSource;
import services.ViewIntentParserService;

public final class PackageListFragment extends Fragment implements GeneratedComponentManager<Object> {
    public ContextWrapper componentContext;
    public boolean disableGetContextFix;
    /**
     * Created lazily by generatedComponent under componentManagerLock; volatile so the unlocked
     * first null check sees a fully published instance.
     */
    public volatile FragmentComponentManager componentManager;
    public PackageListAdapter packageListAdapter;
    public ViewIntentParserService viewIntentParserService;
    public FragmentPackageListBinding binding;
    public final Object componentManagerLock = new Object();
    /**
     * Guards inject so the adapter and parser are created once per fragment instance even though
     * both onAttach overloads call it.
     */
    public boolean injected = false;

    /**
     * Clears the binding, so later code that reads binding fails its non-null check until
     * onCreateView inflates a new view.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    // Wraps the inflater so that inflated views see the Hilt fragment context.
    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Checks.checkParameter("view", view);
        FragmentActivity hostActivity = getActivity();
        // Only a host implementing SearchHost supplies a query and receives a navigator; any other
        // host leaves the query empty and sets no navigator.
        SearchHost navigationListener = hostActivity instanceof SearchHost ? (SearchHost) hostActivity : null;
        PackageListAdapter adapter = this.packageListAdapter;
        String query = "";
        if (adapter == null) {
            Checks.throwUninitialized("packageListAdapter");
            throw null;
        }
        if (navigationListener != null) {
            // A missing search view or a null query leaves query as the empty string, so the
            // adapter is always given a non-null value.
            SearchView searchView = ((MainActivity) navigationListener).searchView;
            CharSequence text = searchView != null ? searchView.getQuery() : null;
            if (text != null) {
                query = text.toString();
            }
        }
        adapter.setQuery(query);
        // The host's navigator gets PackageListCallbacks built with 0, and the adapter's
        // failed-load listener gets the same class built with 1.
        if (navigationListener != null) {
            ((MainActivity) navigationListener).navigator = new PackageListCallbacks(this, 0);
        }
        PackageListAdapter adapter2 = this.packageListAdapter;
        if (adapter2 == null) {
            Checks.throwUninitialized("packageListAdapter");
            throw null;
        }
        adapter2.failedToLoadPackageClickListener = new PackageListCallbacks(this, 1);
        FragmentPackageListBinding binding1 = this.binding;
        // Throws if the view was already destroyed, since onDestroyView nulls the binding.
        Checks.checkNotNull(binding1);
        PackageListAdapter adapter3 = this.packageListAdapter;
        if (adapter3 == null) {
            Checks.throwUninitialized("packageListAdapter");
            throw null;
        }
        binding1.packageList.setAdapter(adapter3);
        FragmentPackageListBinding binding2 = this.binding;
        Checks.checkNotNull(binding2);
        binding2.packageList.setNestedScrollingEnabled(false);
        // When started for a specific component, go straight to that package's activity list.
        Object result;
        // Any Throwable from reading the intent, parsing it or navigating is caught into result
        // instead of crashing view setup. The early returns for a missing intent or package name
        // leave the try before result is assigned, so they show no toast.
        try {
            Activity activity = getActivity();
            Intent intent = activity != null ? activity.getIntent() : null;
            if (intent == null) {
                return;
            }
            // Only confirms injection ran; the component name comes from a static call that does
            // not use the instance.
            if (this.viewIntentParserService == null) {
                Checks.throwUninitialized("viewIntentParserService");
                throw null;
            }
            ComponentName componentName = ViewIntentParserService.getComponentName(intent);
            String packageName = componentName != null ? componentName.getPackageName() : null;
            if (packageName == null) {
                return;
            }
            PackageListToActivityList directions = new PackageListToActivityList(packageName);
            NavHostFragment.findNavController(this).navigate(directions);
            result = UnitValue.INSTANCE;
        } catch (Throwable th) {
            result = Failures.createFailure(th);
        }
        // Only a captured failure shows the long toast; a successful navigation shows nothing.
        if (Outcome.exceptionOrNull(result) != null) {
            Toast.makeText(requireContext(), getString(2131886157), Toast.LENGTH_LONG).show();
        }
    }

    public final void initializeComponentContext() {
        // The wrapper is built once and reused on later attaches. The flag read alongside it
        // decides how getContext behaves once the base context is gone.
        if (this.componentContext == null) {
            Context context = super.getContext();
            this.componentContext = FragmentComponentManager.createContextWrapper(context, this);
            this.disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final void inject() {
        if (!this.injected) {
            this.injected = true;
            FragmentComponent component = (FragmentComponent) (PackageListFragmentInjector) generatedComponent();
            this.packageListAdapter = new PackageListAdapter(
                    (IconPickerSource) component.activityComponent.iconPickerSourceProvider.get());
            this.viewIntentParserService =
                    (ViewIntentParserService) component.singletonComponent.viewIntentParserServiceProvider.get();
        }
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking ensures that concurrent callers create at most one
        // FragmentComponentManager.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    @Override
    public final Context getContext() {
        // When detached, returns null unless the flag disables that behaviour, in which case the
        // cached wrapper is returned or created.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return this.componentContext;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = this.componentContext;
        // A retained fragment reattached to a different activity fails here, because the cached
        // wrapper would still point at the old activity.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Checks.checkParameter("inflater", inflater);
        // The binding is stored only when the RecyclerView child is found. Otherwise this throws
        // with the missing view's resource name, and the root is assumed to be a ConstraintLayout.
        View view = inflater.inflate(2131492916, container, false);
        int packageListId = 2131296661;
        RecyclerView recyclerView = (RecyclerView) SupportUtils.findChildViewById(view, packageListId);
        if (recyclerView != null) {
            ConstraintLayout constraintLayout = (ConstraintLayout) view;
            FragmentPackageListBinding newBinding = new FragmentPackageListBinding(constraintLayout, recyclerView);
            this.binding = newBinding;
            Checks.checkExpression("getRoot(...)", constraintLayout);
            return constraintLayout;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(packageListId)));
    }
}
