/*
 * Decides, on each creation, whether to open the app's own main screen, hand off to a configured
 * default launcher, or first start the configured startup pages. onCreate records this start in a
 * rapid-relaunch history kept as bracketed elapsed-realtime stamps in the "portal_launcher_prefs"
 * store. It then compares the stored "last_elapsed_time" with the current elapsed realtime to tell
 * a new boot from a repeat start in the same boot. On a new boot it walks the pages from
 * PortalSettingsService, launching some at once and queuing the rest as AppLaunchWorker jobs, with
 * launchDefaultLauncher as the fallback. The lifecycle callbacks keep "last_elapsed_time" moving
 * forward, so later starts in the same boot skip the pages.
 */
package de.calrezo.activitylauncher;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import collections.CollectionCapacity;
import collections.EmptyList;
import collections.EmptySet;
import collections.ListUtils;

import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;

import kotlin.jvm.internal.Intrinsics;

import strings.StringUtils;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.ComponentActivity;

import appcompat.ContextListener;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import de.calrezo.activitylauncher.workers.AppLaunchWorker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import components.ComponentProvider;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.WorkRequest;

import androidx.work.impl.WorkManagerImpl;

import services.PortalActivityLauncherService;
import services.PortalSettingsService;
import services.SettingsService;
import services.SettingsServiceImpl;

public final class PortalHomeActivity extends ComponentActivity implements ComponentProvider {
    /**
     * Assigned in onCreate from "portal_launcher_prefs" and holds launch_history and
     * last_elapsed_time; it must be set before any history or time helper runs, since they read it
     * directly.
     */
    public SharedPreferences sharedPreferences;
    public SavedStateHandleHolder componentHolder;
    /**
     * Created lazily by componentManager(); volatile so the unsynchronized null check in the
     * double-checked lock sees a fully built instance.
     */
    public volatile ActivityComponentManager componentManager;
    public PortalSettingsService portalSettingsService;
    public PortalActivityLauncherService portalActivityLauncherService;
    public SettingsService settingsService;
    /**
     * Monitor for the double-checked creation of componentManager.
     */
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public PortalHomeActivity() {
        // Registers a ContextListener for this activity, to be called once a context is available.
        addOnContextAvailableListener(new ContextListener(this, 2));
    }

    @Override
    public final Object component() {
        return componentManager().generatedComponent();
    }

    /**
     * Records this start and returns true when the last triggerCount starts, this one included,
     * fell within 10 000 ms. Any exception is logged and treated as false, so a broken store falls
     * through to the normal start path.
     */
    public final boolean isEmergencyMode() {
        try {
            SharedPreferences preferences = portalSettingsService().preferences;
            // Default threshold, kept when the setting is missing or can be read neither as an int
            // nor as a numeric string.
            int triggerCount = 3;
            try {
                try {
                    triggerCount = preferences.getInt("emergency_mode", 3);
                } catch (ClassCastException e) {
                    // Fallback for a value saved as a string; a non-numeric string leaves
                    // triggerCount at 3.
                    String string = preferences.getString("emergency_mode", "3");
                    if (string != null) {
                        Integer parsed = StringUtils.toIntOrNull(string);
                        if (parsed != null) {
                            triggerCount = parsed;
                        }
                    }
                }
            } catch (Exception e) {
            }
            long elapsedRealtime = SystemClock.elapsedRealtime();
            List history = loadLaunchHistory();
            // Copied so the current stamp can be appended whatever list type loadLaunchHistory
            // returned.
            ArrayList mutableList = ListUtils.toMutableList(history);
            mutableList.add(Long.valueOf(elapsedRealtime));
            logMessage("\u7d27\u6025\u6a21\u5f0f\u68c0\u67e5: \u5f53\u524d\u65f6\u95f4=" + elapsedRealtime + ", \u542f\u52a8\u5386\u53f2=" + history + ", \u89e6\u53d1\u6b21\u6570=" + triggerCount);
            // Saved before the check. saveLaunchHistory stores only stamps within 10 s of this
            // one, but the unfiltered mutableList is what gets counted below.
            saveLaunchHistory(mutableList);
            if (mutableList.size() >= triggerCount) {
                // 最近几次启动的时间跨度过短时进入紧急模式
                List recentLaunches = ListUtils.takeLast(mutableList, triggerCount);
                long span = ((Number) ListUtils.last(recentLaunches)).longValue() - ((Number) ListUtils.first(recentLaunches)).longValue();
                // The span ≥ 0 test rejects stamps left from an earlier boot, which can exceed the
                // current elapsed realtime. For example, first 900000 and last 9000 give a
                // negative span and no trigger.
                final boolean triggered = span >= 0L && span <= 10000L;
                logMessage("\u7d27\u6025\u6a21\u5f0f\u5224\u65ad: \u6700\u8fd1" + recentLaunches.size() + "\u6b21\u542f\u52a8\u65f6\u95f4\u8de8\u5ea6=" + span + "ms, \u89e6\u53d1\u7d27\u6025\u6a21\u5f0f=" + triggered);
                if (triggered) {
                    logMessage("\u89e6\u53d1\u7d27\u6025\u6a21\u5f0f\uff1a\u6700\u8fd1" + triggerCount + "\u6b21\u542f\u52a8\u5728" + span + "ms\u5185\u5b8c\u6210");
                    // Wiped on trigger so the next start counts from zero instead of triggering
                    // again at once.
                    clearLaunchHistory();
                    return true;
                }
            } else {
                logMessage("\u542f\u52a8\u8bb0\u5f55\u4e0d\u8db3\uff0c\u9700\u8981\u81f3\u5c11" + triggerCount + " \u6b21\u542f\u52a8\uff0c\u5f53\u524d" + mutableList.size() + "\u6b21");
            }
            return false;
        } catch (Exception e) {
            Log.e("PortalLauncher", "\u68c0\u67e5\u5e94\u6025\u6a21\u5f0f\u65f6\u53d1\u751f\u5f02\u5e38", e);
            return false;
        }
    }

    /**
     * With the key removed, loadLaunchHistory falls back to "[]" and returns an empty list.
     */
    public final void clearLaunchHistory() {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove("launch_history");
            editor.apply();
            logMessage("\u5df2\u6e05\u7a7a\u542f\u52a8\u5386\u53f2");
        } catch (Exception e) {
            Log.e("PortalLauncher", "\u6e05\u7a7a\u542f\u52a8\u5386\u53f2\u5931\u8d25", e);
        }
    }

    /**
     * Builds the ActivityComponentManager at most once per activity, even when called from several
     * threads.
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
     * With enable_debug on, a message goes to a Toast instead of the debug log, never to both. It
     * reads portalSettingsService, so that field must be set before the first call.
     */
    public final void logMessage(String message) {
        if (portalSettingsService().preferences.getBoolean("enable_debug", false)) {
            Toast.makeText(this, "[PortalLauncher] " + message, Toast.LENGTH_SHORT).show();
        } else {
            Log.d("PortalLauncher", message);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs super.onCreate and the saved-state holder setup before any preference is read.
        injectOnCreate(savedInstanceState);
        SharedPreferences preferences = getSharedPreferences("portal_launcher_prefs", MODE_PRIVATE);
        // Must come before isEmergencyMode, which loads and saves the history through this field.
        this.sharedPreferences = preferences;
        // Emergency mode skips the boot check, the pages and the default launcher.
        if (isEmergencyMode()) {
            openMainActivity();
            return;
        }
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long lastElapsedTime = sharedPreferences.getLong("last_elapsed_time", -1L);
        // Elapsed realtime restarts from zero at boot, so a stored value at or below now means the
        // same boot. Example: stored 300000 and now 450000 means the same boot; stored 300000 and
        // now 20000 means the device restarted.
        if (lastElapsedTime != -1L && elapsedRealtime >= lastElapsedTime) {
            logMessage("\u540c\u4e00\u6b21\u8bbe\u5907\u542f\u52a8\uff0c\u975e\u9996\u6b21\u542f\u52a8");
            launchDefaultLauncher();
            return;
        }
        logMessage("\u68c0\u6d4b\u5230\u9996\u6b21\u542f\u52a8\u6216\u8bbe\u5907\u91cd\u542f: " + (lastElapsedTime == -1L ? "\u9996\u6b21\u542f\u52a8" : "\u8bbe\u5907\u91cd\u542f"));
        // Drops the history, including the stamp isEmergencyMode just saved, so counting starts
        // fresh for this boot.
        clearLaunchHistory();
        // Forced because after a reboot the stored value is larger than now, and a non-forced
        // write would keep it.
        updateLastElapsedTime(true);
        HashMap map = new HashMap();
        map.put("action", "update_elapsed_time");
        Data data = new Data(map);
        Data.toByteArrayInternal(data);
        // Queues a one-off AppLaunchWorker job tagged "update-time", carrying action
        // update_elapsed_time, that runs no sooner than one minute from now.
        OneTimeWorkRequest.Builder workBuilder = new OneTimeWorkRequest.Builder(AppLaunchWorker.class);
        workBuilder.setInputData(data);
        workBuilder.setInitialDelay(1L, TimeUnit.MINUTES);
        workBuilder.addTag("update-time");
        WorkRequest workRequest = workBuilder.build();
        WorkManagerImpl.getInstance(this).enqueue(workRequest);
        // A page without a String "package" or "class" is skipped. A missing or non-Integer
        // "delay" or "type" counts as 0.
        List<Map<String, Object>> pages = portalSettingsService().getPages();
        boolean launchedDirectly = false;
        for (Map<String, Object> page : pages) {
            Object packageValue = page.get("package");
            String packageName = packageValue instanceof String ? (String) packageValue : null;
            if (packageName == null) {
                continue;
            } else {
                Object classValue = page.get("class");
                String className = classValue instanceof String ? (String) classValue : null;
                if (className == null) {
                    continue;
                } else {
                    Object delayValue = page.get("delay");
                    Integer delayNumber = delayValue instanceof Integer ? (Integer) delayValue : null;
                    int delay = delayNumber != null ? delayNumber.intValue() : 0;
                    Object typeValue = page.get("type");
                    Integer typeNumber = typeValue instanceof Integer ? (Integer) typeValue : null;
                    int type = typeNumber != null ? typeNumber.intValue() : 0;
                    // Type 0 with no delay is launched right now. A page whose launch throws does
                    // not count as launched directly.
                    if (type == 0 && delay == 0) {
                        try {
                            ComponentName componentName = new ComponentName(packageName, className);
                            // allow_root is read from the SettingsService store, reached through a
                            // cast to SettingsServiceImpl, not from the portal settings.
                            boolean allowRoot = ((SettingsServiceImpl) this.settingsService).preferences.getBoolean("allow_root", false);
                            this.portalActivityLauncherService.launch(componentName, allowRoot);
                            launchedDirectly = true;
                        } catch (Exception e) {
                        }
                    } else {
                        // Every other page becomes an AppLaunchWorker job tagged "app-launch" that
                        // carries packageName, className, type and allowRoot.
                        HashMap launchData = new HashMap();
                        launchData.put("packageName", packageName);
                        launchData.put("className", className);
                        launchData.put("type", Integer.valueOf(type));
                        launchData.put("allowRoot", Boolean.valueOf(((SettingsServiceImpl) this.settingsService).preferences.getBoolean("allow_root", false)));
                        Data launchInput = new Data(launchData);
                        Data.toByteArrayInternal(launchInput);
                        OneTimeWorkRequest.Builder launchBuilder = new OneTimeWorkRequest.Builder(AppLaunchWorker.class);
                        launchBuilder.setInputData(launchInput);
                        launchBuilder.addTag("app-launch");
                        // Type 1 waits for a connected network and then the delay. Type 0 waits
                        // only for the delay. Any other type is queued with neither a constraint
                        // nor a delay, so its delay is ignored.
                        if (type != 0) {
                            if (type == 1) {
                                // Nothing is ever added to triggerSet, so the size switch below
                                // yields EmptySet on both SDK branches.
                                LinkedHashSet triggerSet = new LinkedHashSet();
                                Set triggers;
                                if (Build.VERSION.SDK_INT >= 24) {
                                    triggers = EmptySet.INSTANCE;
                                    int size = triggerSet.size();
                                    if (size != 0) {
                                        if (size != 1) {
                                            LinkedHashSet triggerCopy = new LinkedHashSet(CollectionCapacity.mapCapacity(triggerSet.size()));
                                            triggers = triggerCopy;
                                            ListUtils.toCollection(triggerSet, triggerCopy);
                                        } else {
                                            triggers = Collections.singleton(triggerSet instanceof List ? ((List) triggerSet).get(0)
                                                    : triggerSet.iterator().next());
                                        }
                                    }
                                } else {
                                    triggers = EmptySet.INSTANCE;
                                }
                                // Requires NetworkType.CONNECTED, with the boolean flags all
                                // false.
                                Constraints constraints = new Constraints(NetworkType.CONNECTED, false, false, false, false, -1L, -1L, triggers);
                                launchBuilder.setConstraints(constraints);
                                if (delay > 0) {
                                    launchBuilder.setInitialDelay(delay, TimeUnit.SECONDS);
                                }
                            }
                        } else if (delay > 0) {
                            launchBuilder.setInitialDelay(delay, TimeUnit.SECONDS);
                        }
                        WorkManagerImpl.getInstance(this).enqueue(launchBuilder.build());
                    }
                }
            }
        }
        // Only a page launched directly suppresses the default launcher; queued jobs do not.
        // Example: a single page with type 0 and delay 5 is queued, and launchDefaultLauncher
        // still runs.
        if (!launchedDirectly) {
            launchDefaultLauncher();
        }
    }

    @Override
    public final void onDestroy() {
        // Runs super.onDestroy and clears the saved-state holder before the time is recorded.
        destroyComponentHolder();
        // Non-forced, so it only moves the stored time forward within the same boot.
        updateLastElapsedTime(false);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        logMessage("onNewIntent: " + intent);
        // Each new intent goes through the emergency check again, so repeated deliveries count
        // toward the threshold, then hands off without revisiting the pages.
        if (isEmergencyMode()) {
            openMainActivity();
        } else {
            launchDefaultLauncher();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        updateLastElapsedTime(false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        updateLastElapsedTime(false);
    }

    /**
     * Parses the stored "[a,b,c]" text back into Longs and drops entries that don't parse, so
     * "[100, x ,300]" gives [100, 300]. A null value, "[]" or any failure gives EmptyList, and
     * failures are logged.
     */
    public final List loadLaunchHistory() {
        EmptyList emptyList = EmptyList.INSTANCE;
        try {
            String string = sharedPreferences.getString("launch_history", "[]");
            try {
                if (string == null) {
                    string = "[]";
                }
                if (!string.equals("[]")) {
                    // The brackets are stripped only when both are present; otherwise the raw text
                    // is split as it is.
                    if (string.length() >= 2 && string.startsWith("[") && StringUtils.endsWith(string, "]")) {
                        string = string.substring(1, string.length() - 1);
                    }
                    List parts = StringUtils.split(string, new String[]{","});
                    ArrayList arrayList = new ArrayList();
                    for (Object part : parts) {
                        Long value = StringUtils.toLongOrNull(StringUtils.trim((String) part).toString());
                        if (value != null) {
                            arrayList.add(value);
                        }
                    }
                    return arrayList;
                }
            } catch (Exception e) {
                Log.e("PortalLauncher", "\u89e3\u6790\u542f\u52a8\u5386\u53f2\u5931\u8d25", e);
            }
            return emptyList;
        } catch (Exception e2) {
            Log.e("PortalLauncher", "\u83b7\u53d6\u542f\u52a8\u5386\u53f2\u5931\u8d25", e2);
            return emptyList;
        }
    }

    public final PortalSettingsService portalSettingsService() {
        return portalSettingsService;
    }

    /**
     * Calls super.onCreate first. Only when the Application is a ComponentProvider does it fetch
     * the saved-state holder, and it gives the holder the default view-model creation extras if
     * the holder is still invalid.
     */
    public final void injectOnCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getApplication() instanceof ComponentProvider && (componentHolder = componentManager().getSavedStateHandleHolder()).isInvalid()) {
            componentHolder.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    /**
     * Pairs with injectOnCreate: it runs super.onDestroy, then clears the holder if one was
     * fetched.
     */
    public final void destroyComponentHolder() {
        super.onDestroy();
        SavedStateHandleHolder holder = componentHolder;
        if (holder != null) {
            holder.clear();
        }
    }

    /**
     * Starts the configured launcher only when both its package and class are non-empty and the
     * package lookup succeeds; every other outcome opens PortalMainActivity. It first records the
     * elapsed time without forcing.
     */
    public final void launchDefaultLauncher() {
        boolean packageExists = false;
        updateLastElapsedTime(false);
        String launcherPackage = portalSettingsService().preferences.getString("default_launcher_package", null);
        String launcherClass = portalSettingsService().preferences.getString("default_launcher_class", null);
        PackageManager packageManager = getPackageManager();
        try {
            String str = launcherPackage;
            if (str == null) {
                // A missing package is looked up as "", but exists stays false for it regardless
                // of the lookup.
                str = "";
            }
            packageManager.getPackageInfo(str, PackageManager.GET_ACTIVITIES);
            // True only when getPackageInfo returned without throwing and the name is non-empty.
            boolean exists = (launcherPackage == null || launcherPackage.length() == 0) ? false : true;
            logMessage("\u5e94\u7528\u5305\u68c0\u67e5: " + launcherPackage + ", \u5b58\u5728: " + exists);
            packageExists = exists;
        } catch (PackageManager.NameNotFoundException e) {
            logMessage("\u5e94\u7528\u5305\u4e0d\u5b58\u5728: " + launcherPackage);
        } catch (Exception e2) {
            Log.e("PortalLauncher", "\u68c0\u67e5\u5305\u65f6\u53d1\u751f\u5f02\u5e38", e2);
        }
        if (launcherPackage != null && launcherPackage.length() != 0 && launcherClass != null && launcherClass.length() != 0 && packageExists) {
            try {
                Intent intent = new Intent();
                intent.setClassName(launcherPackage, launcherClass);
                String launchMode = portalSettingsService().preferences.getString("launch_mode", "0");
                // The default launch_mode "0" adds NEW_TASK | SINGLE_TOP, and "1" adds NEW_TASK |
                // CLEAR_TASK; any other value starts the activity with no flags.
                if (Intrinsics.areEqual(launchMode, "0")) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                } else if (Intrinsics.areEqual(launchMode, "1")) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                startActivity(intent);
                return;
            } catch (Exception e3) {
                // Any failure to start the configured activity falls back to PortalMainActivity.
                openMainActivity();
                return;
            }
        }
        openMainActivity();
    }

    public final void openMainActivity() {
        // Fallback for emergency mode and for every launcher failure, started in a new task.
        Intent intent = new Intent(this, PortalMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Stores as "[a,b]" only the stamps within 10 000 ms before the newest one. Example: [1000,
     * 5000, 12000] keeps [5000, 12000], because 12000 − 1000 = 11000 exceeds the window. Stamps
     * larger than the newest, left from an earlier boot, have a negative age and are dropped. On
     * failure the error is logged and the stored value is left unchanged.
     */
    public final void saveLaunchHistory(ArrayList list) {
        try {
            Collection recentLaunches;
            if (!list.isEmpty()) {
                // 只保留距最近一次启动 10 秒以内的记录
                long lastLaunch = ((Number) ListUtils.last(list)).longValue();
                ArrayList filtered = new ArrayList();
                recentLaunches = filtered;
                for (Object launch : list) {
                    long age = lastLaunch - ((Number) launch).longValue();
                    if (age >= 0L && age <= 10000L) {
                        filtered.add(launch);
                    }
                }
            } else {
                recentLaunches = EmptyList.INSTANCE;
            }
            String history = "[" + ListUtils.joinToString(recentLaunches, ",", null, 62) + "]";
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("launch_history", history);
            editor.apply();
            logMessage("\u4fdd\u5b58\u542f\u52a8\u5386\u53f2\u8bb0\u5f55: " + history);
        } catch (Exception e) {
            Log.e("PortalLauncher", "\u4fdd\u5b58\u542f\u52a8\u5386\u53f2\u5931\u8d25", e);
        }
    }

    /**
     * Writes the current elapsed realtime when nothing is stored, when forced, or when now is
     * later than the stored value. A non-forced call after a reboot therefore keeps the larger old
     * value, which leaves onCreate's reboot test intact. Exceptions are swallowed.
     */
    public final void updateLastElapsedTime(boolean force) {
        try {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            long lastElapsedTime = sharedPreferences.getLong("last_elapsed_time", -1L);
            if (lastElapsedTime == -1L || force || elapsedRealtime > lastElapsedTime) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putLong("last_elapsed_time", elapsedRealtime);
                editor.apply();
            }
        } catch (Exception e) {
        }
    }
}
