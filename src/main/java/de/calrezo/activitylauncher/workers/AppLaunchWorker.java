/*
 * A WorkManager worker that, depending on its input data, either records the device's elapsed
 * realtime in shared preferences or launches a named activity. An "action" of
 * "update_elapsed_time" selects the first path. Otherwise packageName, className, type and
 * allowRoot are read and the activity is started directly or through su. Errors on both paths end
 * in Result.failure instead of escaping doWork.
 */
package de.calrezo.activitylauncher.workers;

import checks.Checks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import androidx.work.Data;

public final class AppLaunchWorker extends Worker {
    public AppLaunchWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        Checks.checkParameter("appContext", context);
        Checks.checkParameter("workerParams", workerParams);
    }

    @Override
    public final Result doWork() {
        Result result;
        String actionType = getInputData().getString("action");
        if (Checks.areEqual(actionType, "update_elapsed_time")) {
            try {
                SharedPreferences preferences = getApplicationContext().getSharedPreferences("portal_launcher_prefs", Context.MODE_PRIVATE);
                long elapsedRealtime = SystemClock.elapsedRealtime();
                // -1 marks that nothing has been saved yet, so the first run always writes.
                long lastElapsedTime = preferences.getLong("last_elapsed_time", -1L);

                // The saved value only ever grows. For example, with 5000 saved and 3000 now
                // (elapsed realtime restarts at boot), the write is skipped.
                if (lastElapsedTime != -1L && elapsedRealtime <= lastElapsedTime) {
                    Log.d("PortalLauncher", "跳过更新运行时间: 当前(" + elapsedRealtime + ") <= 已保存(" + lastElapsedTime + ")");
                } else {
                    preferences.edit().putLong("last_elapsed_time", elapsedRealtime).apply();
                    Log.d("PortalLauncher", "已更新运行时间: " + elapsedRealtime + " (上次: " + lastElapsedTime + ")");
                }
                // Succeeds whether the value was written or skipped.
                return Result.success(Data.EMPTY);
            } catch (Exception e) {
                Log.e("PortalLauncher", "Failed to update elapsed time", e);
                return Result.failure();
            }
        }

        String packageName = getInputData().getString("packageName");
        String className = getInputData().getString("className");
        int type = 0;
        // The value is read from the raw map by type, so a missing key or a value of another type
        // keeps the default. For example, a type stored as a Long leaves type at 0.
        Object typeValue = getInputData().getKeyValueMap().get("type");
        if (typeValue instanceof Integer) {
            type = ((Integer) typeValue).intValue();
        }
        boolean allowRoot = false;
        Object allowRootValue = getInputData().getKeyValueMap().get("allowRoot");
        if (allowRootValue instanceof Boolean) {
            allowRoot = ((Boolean) allowRootValue).booleanValue();
        }

        try {
            if (packageName == null || className == null) {
                result = Result.failure();
            } else {
                // Throws if the package is not installed.
                getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
                boolean launched = true;
                // A type other than 0 or 1 skips the launch, but launched stays true, so the job
                // still succeeds.
                if (type == 0) {
                    launched = launchActivity(packageName, className, allowRoot);
                } else if (type == 1) {
                    launched = launchActivity(packageName, className, allowRoot);
                }
                // A launch that failed fails the job.
                result = launched ? Result.success(Data.EMPTY) : Result.failure();
            }
            return result;
        } catch (Exception e) {
            // Also catches the NameNotFoundException from the installed-package check.
            return Result.failure();
        }
    }

    /**
     * Returns false if the launch threw.
     */
    public final boolean launchActivity(String packageName, String className, boolean allowRoot) {
        try {
            if (allowRoot) {
                // launchAsRoot handles its own su errors by falling back; only an exception from
                // that fallback start reaches this catch.
                launchAsRoot(packageName, className);
            } else {
                Intent intent = new Intent();
                intent.setClassName(packageName, className);
                // NEW_TASK is required when starting an activity from a non-activity context such
                // as the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    // Starts the activity through su; falls back to a normal launch if that fails.
    public final void launchAsRoot(String packageName, String className) {
        try {
            String componentName = packageName + "/" + className;
            // Each single quote becomes '\'' so the name stays one shell-quoted argument; a'b
            // becomes 'a'\''b'.
            String command = "am start -n '" + componentName.replace("'", "'\\''") + "'";
            // The fallback runs only if exec or the wait throws. The process is released once
            // the command ends.
            Process process = Runtime.getRuntime().exec(new String[]{"su", "-c", command});
            try {
                process.waitFor();
            } finally {
                process.destroy();
            }
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setClassName(packageName, className);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
        }
    }
}
