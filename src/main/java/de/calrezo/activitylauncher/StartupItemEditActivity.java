/*
 * Shows StartupItemEditFragment for one startup item, named by the index, package and class extras
 * of the launching intent. The fragment is created and added only on first creation; on recreation
 * the FragmentManager restores the existing one with its arguments. injectOnCreate and onDestroy
 * set up and clear the saved-state holder, and componentManager lazily builds the
 * ActivityComponentManager behind component().
 */
package de.calrezo.activitylauncher;

import fragments.StartupItemEditFragment;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import androidx.appcompat.app.AppCompatActivity;
import appcompat.ContextListener;

import components.ComponentProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

public final class StartupItemEditActivity extends AppCompatActivity implements ComponentProvider {
    public volatile ActivityComponentManager componentManager;
    public SavedStateHandleHolder componentHolder;
    /**
     * Monitor for the double-checked creation of componentManager.
     */
    public final Object componentLock;
    public boolean injected;

    public StartupItemEditActivity() {
        this.componentLock = new Object();
        this.injected = false;
        // Registers a ContextListener for this activity, to be called once a context is available.
        addOnContextAvailableListener(new ContextListener(this, 7));
    }

    @Override
    public final Object component() {
        return componentManager().generatedComponent();
    }

    /**
     * Double-checked locking creates the manager at most once per activity.
     */
    public final ActivityComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        injectOnCreate(savedInstanceState);

        // Inflated before the fragment transaction so its container exists.
        setContentView(R.layout.activity_startup_item_edit);

        // Only on first creation, so a restored fragment keeps its state instead of being
        // replaced.
        if (savedInstanceState == null) {
            // The index falls back to -1 when the extra is absent, and a missing package or class
            // becomes "", so the fragment always receives all three arguments.
            int startupItemIndex = getIntent().getIntExtra("startup_item_index", -1);
            String packageName = getIntent().getStringExtra("package_name");
            if (packageName == null) packageName = "";
            String className = getIntent().getStringExtra("class_name");
            if (className == null) className = "";

            StartupItemEditFragment fragment = new StartupItemEditFragment();
            Bundle args = new Bundle();
            args.putInt("startup_item_index", startupItemIndex);
            args.putString("package_name", packageName);
            args.putString("class_name", className);
            fragment.setArguments(args);

            getSupportFragmentManager()
                .beginTransaction()
                .replace(2131296468, fragment)
                .commit();
        }

        ActionBar actionBar = getSupportActionBar();
        // No action bar means no up arrow; the guard avoids a null dereference.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getString(R.string.startup_item_editor_title));
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up goes through onBackPressed rather than finish, so any registered back handling runs
        // first.
        onBackPressed();
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        SavedStateHandleHolder holder = componentHolder;
        // Clears the holder only if injectOnCreate fetched one.
        if (holder != null) {
            holder.clear();
        }
    }

    /**
     * Calls super.onCreate first. The holder is fetched only when the Application is a
     * ComponentProvider, and it gets the default view-model creation extras only while it is
     * invalid.
     */
    public final void injectOnCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getApplication() instanceof ComponentProvider && (componentHolder = componentManager().getSavedStateHandleHolder()).isInvalid()) {
            componentHolder.setExtras(getDefaultViewModelCreationExtras());
        }
    }
}
