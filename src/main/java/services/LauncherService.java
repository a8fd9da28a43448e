/*
 * Starts one activity by component name, either with a normal intent from the held context or by
 * running am start through su. A failure either shows a toast or is rethrown wrapped in a
 * RuntimeException, depending on showError.
 */
package services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import de.calrezo.activitylauncher.R;

import java.io.IOException;

public final class LauncherService {
    private final Context context;

    public LauncherService(Context context) {
        this.context = context;
    }

    public void launch(ComponentName component, boolean asRoot, boolean showError) {
        try {
            if (asRoot) {
                // Quoted as one shell word, as AppLaunchWorker.launchAsRoot does.
                String command = "am start -n '" + component.flattenToString().replace("'", "'\\''") + "'";
                Process process = Runtime.getRuntime().exec(new String[]{"su", "-c", command});
                int exitCode;
                try {
                    // Blocks the calling thread until su exits.
                    exitCode = process.waitFor();
                } finally {
                    // Runs in finally, so the process is destroyed even if the wait is
                    // interrupted.
                    process.destroy();
                }
                if (exitCode != 0) {
                    // A non-zero exit is turned into an exception so that it takes the same error
                    // path as other failures.
                    throw new IOException("su exited with " + exitCode);
                }
            } else {
                // NEW_TASK is needed when the context is not an activity.
                context.startActivity(new Intent().setComponent(component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (Exception e) {
            if (showError) {
                Toast.makeText(context, context.getString(R.string.error_launch, e.getMessage()), Toast.LENGTH_LONG).show();
            } else {
                // The caller handles the error.
                throw new RuntimeException(e);
            }
        }
    }
}
