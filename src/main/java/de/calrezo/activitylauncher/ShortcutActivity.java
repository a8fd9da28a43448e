/*
 * Runs without any UI: it turns a shortcut's "extra_intent" URI into an Intent, checks it, and
 * starts its component through LauncherService. Root shortcuts, marked by the LAUNCH_ROOT_SHORTCUT
 * action, must carry a "sign" extra equal to SigningService's signature of the parsed intent.
 * Other shortcuts may only target exported activities. Every outcome, including failure, ends with
 * finish().
 */
package de.calrezo.activitylauncher;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import kotlin.jvm.internal.Intrinsics;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import appcompat.ContextListener;

import components.ComponentProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import services.LauncherService;
import services.SigningService;

public final class ShortcutActivity extends AppCompatActivity implements ComponentProvider {
    public volatile ActivityComponentManager componentManager;

    public LauncherService launcherService;

    public SigningService signingService;

    public SavedStateHandleHolder componentHolder;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public ShortcutActivity() {
        addOnContextAvailableListener(new ContextListener(this, 6));
    }

    @Override
    public final Object component() {
        return componentManager().generatedComponent();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        injectOnCreate(bundle);
        try {
            // Parse errors here, and any later lookup or launch error, are printed by the catch,
            // and the activity still finishes.
            Intent targetIntent = Intent.parseUri(getIntent().getStringExtra("extra_intent"), 0);
            String stringExtra = getIntent().getStringExtra("sign");
            if (stringExtra == null) {
                stringExtra = "";
            }
            // The action decides both which check applies and the root flag passed to launch.
            boolean isRootShortcut = Intrinsics.areEqual(getIntent().getAction(), "activitylauncher.intent.action.LAUNCH_ROOT_SHORTCUT");
            if (isRootShortcut) {
                SigningService signingService = this.signingService;
                String signature = signingService.sign(targetIntent);
                // On a mismatch it returns without launching; the finally block still closes the
                // activity.
                if (!stringExtra.equals(signature)) {
                    return;
                }
            }
            LauncherService launcherService = this.launcherService;
            ComponentName component = targetIntent.getComponent();
            // A target intent without an explicit component throws here and lands in the catch.
            Intrinsics.checkNotNull(component);
            if (!isRootShortcut) {
                // An unknown component makes getActivityInfo throw, which also lands in the catch.
                ActivityInfo activityInfo = getPackageManager().getActivityInfo(component, 0);
                if (!activityInfo.exported) {
                    return;
                }
            }
            // The root flag is the second argument; the third is always false here.
            launcherService.launch(component, isRootShortcut, false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after a launch, an early return or an exception alike.
            finish();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        SavedStateHandleHolder holder = this.componentHolder;
        if (holder != null) {
            holder.clear();
        }
    }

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

    public final void injectOnCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getApplication() instanceof ComponentProvider && (componentHolder = componentManager().getSavedStateHandleHolder()).isInvalid()) {
            componentHolder.setExtras(getDefaultViewModelCreationExtras());
        }
    }
}
