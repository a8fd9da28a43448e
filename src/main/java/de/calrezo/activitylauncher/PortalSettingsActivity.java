/*
 * Hosts PortalSettingsFragment under a toolbar whose up arrow closes the screen. onCreate runs
 * injectOnCreate (super.onCreate plus saved-state holder setup) before inflating the layout, and
 * onDestroy clears that holder. componentManager lazily builds the ActivityComponentManager that
 * component() reads.
 */
package de.calrezo.activitylauncher;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import appcompat.ContextListener;

import components.ComponentProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import fragments.PortalSettingsFragment;

public final class PortalSettingsActivity extends AppCompatActivity implements ComponentProvider {
    /**
     * volatile so the unsynchronized first null check in componentManager() sees a fully built
     * instance.
     */
    public volatile ActivityComponentManager componentManager;
    public SavedStateHandleHolder componentHolder;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public PortalSettingsActivity() {
        // Registers a ContextListener for this activity, to be called once a context is available.
        addOnContextAvailableListener(new ContextListener(this, 4));
    }

    @Override
    public final Object component() {
        return componentManager().generatedComponent();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        injectOnCreate(bundle);
        // The layout must provide R.id.toolbar and R.id.fragment_container for the steps below.
        setContentView(R.layout.activity_settings);
        
        // 设置工具栏
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        
        // No action bar means no up arrow; the guard avoids a null dereference.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Sets the title, then replaces the container with a new PortalSettingsFragment on every
        // onCreate, recreation included.
        setTitle(R.string.portal_settings_title);
        
        // 加载设置界面
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.fragment_container, new PortalSettingsFragment())
            .commit();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clears the holder only if injectOnCreate fetched one.
        SavedStateHandleHolder holder = this.componentHolder;
        if (holder != null) {
            holder.clear();
        }
    }
    
    @Override
    public final boolean onSupportNavigateUp() {
        // Up closes this activity, and returning true marks the navigation as handled.
        finish();
        return true;
    }

    /**
     * Double-checked locking creates the manager at most once per activity.
     */
    public final ActivityComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager;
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
