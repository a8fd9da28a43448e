/*
 * Fills an activity's dependencies once its context is available, choosing the activity by its
 * mode number. For home (2) and shortcut (6), the services come from the singleton AppComponent,
 * reached through the activity's ActivityModule. The other known modes only set the activity's
 * injected flag.
 */
package appcompat;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.activity.contextaware.OnContextAvailableListener;

import de.calrezo.activitylauncher.PortalHomeActivity;
import de.calrezo.activitylauncher.PortalSettingsActivity;
import de.calrezo.activitylauncher.SettingsActivity;
import de.calrezo.activitylauncher.ShortcutActivity;
import de.calrezo.activitylauncher.StartupItemEditActivity;

import di.ActivityModule;
import di.AppComponent;

/**
 * Injects a Java activity once its context is available. The mode names the activity: 2 home,
 * 4 portal settings, 5 settings, 6 shortcut, 7 startup item editor.
 */
public final class ContextListener implements OnContextAvailableListener {
    public final ComponentActivity activity;
    public final int mode;

    public ContextListener(ComponentActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onContextAvailable(Context context) {
        switch (mode) {
            case 2: {
                PortalHomeActivity home = (PortalHomeActivity) activity;
                // The injected flag makes later calls do nothing, so the services are assigned
                // only once per activity.
                if (!home.injected) {
                    home.injected = true;
                    // The activity's component must be an ActivityModule, or this cast throws. Its
                    // singletonComponent supplies the application-wide providers.
                    AppComponent component = ((ActivityModule) home.component()).singletonComponent;
                    home.portalSettingsService = component.portalSettingsServiceProvider.get();
                    home.portalActivityLauncherService = component.portalActivityLauncherServiceProvider.get();
                    home.settingsService = component.settingsServiceProvider.get();
                }
                break;
            }
            // Modes 4, 5 and 7 receive no services here; they are only marked as injected.
            case 4:
                ((PortalSettingsActivity) activity).injected = true;
                break;
            case 5:
                ((SettingsActivity) activity).injected = true;
                break;
            case 6: {
                ShortcutActivity shortcut = (ShortcutActivity) activity;
                if (!shortcut.injected) {
                    shortcut.injected = true;
                    AppComponent component = ((ActivityModule) shortcut.component()).singletonComponent;
                    shortcut.launcherService = component.launcherServiceProvider.get();
                    shortcut.signingService = component.signingServiceProvider.get();
                }
                break;
            }
            case 7:
                ((StartupItemEditActivity) activity).injected = true;
                break;
            // Any other mode throws immediately, so an activity is never left silently uninjected.
            default:
                throw new IllegalArgumentException("Unknown activity mode " + mode);
        }
    }
}
