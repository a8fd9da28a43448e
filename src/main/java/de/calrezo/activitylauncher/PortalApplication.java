package de.calrezo.activitylauncher;

import android.app.Application;

import androidx.work.Configuration;

import components.ComponentProvider;

import di.AppComponent;

/**
 * Holds the singleton component that the activities' component managers build on, and gives
 * WorkManager its configuration on first use.
 */
public final class PortalApplication extends Application implements ComponentProvider, Configuration.Provider {
    private volatile AppComponent component;

    @Override
    public Object component() {
        // Double-checked locking. volatile makes other threads see a fully built component, and
        // only one is ever created.
        if (component == null) {
            synchronized (this) {
                if (component == null) {
                    component = new AppComponent(this);
                }
            }
        }
        return component;
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        // Default WorkManager settings with nothing customised.
        return new Configuration.Builder().build();
    }
}
