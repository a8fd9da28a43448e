/*
 * Launches a component with showError false, so errors are rethrown and never toasted; whether to
 * use root is up to the caller.
 */
package services;

import android.content.ComponentName;

public final class PortalActivityLauncherService {
    private final LauncherService launcherService;

    public PortalActivityLauncherService(LauncherService launcherService) {
        this.launcherService = launcherService;
    }

    public void launch(ComponentName component, boolean allowRoot) {
        launcherService.launch(component, allowRoot, false);
    }
}
