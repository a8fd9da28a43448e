/*
 * Checks the service classes under Robolectric. Stored startup items load back equal with Integer
 * types, and signatures match only for equal intents. "package:" view URIs parse to component
 * names, and a stored locale tag becomes the configuration locale. Root launches run su, observed
 * through its log file, and failures are either toasted or thrown. The icon loader lists installed
 * packages and loads their icon sets.
 */
package services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import icons.IconLoaderService;
import icons.IconRequest;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName main = new ComponentName("com.foo", "com.foo.Main");

    private static File suLog() {
        String path = System.getenv("SU_LOG");
        // Same lookup as the other tests: SU_LOG, or /tmp/su.log when it is unset.
        return new File(path != null ? path : "/tmp/su.log");
    }

    @Test
    public void startupItemsRoundTripWithIntegerTypes() {
        PortalSettingsService service = new PortalSettingsService(app);
        Map<String, Object> item = new HashMap<>();
        item.put("package", "com.foo");
        item.put("class", "com.foo.Main");
        item.put("type", 1);
        item.put("delay", 30);
        List<Map<String, Object>> items = new ArrayList<>();
        items.add(item);
        service.saveStartupItems(items);
        assertEquals(items, service.loadStartupItems());
        // getPages must hand back the type as Integer, just as the equality above needs it.
        assertTrue(service.getPages().get(0).get("type") instanceof Integer);
    }

    @Test
    public void signatureMatchesOnlyTheSameIntent() {
        SigningService signing = new SigningService(app);
        Intent intent = new Intent().setComponent(main);
        // A second SigningService gives the same signature, so a signature made by one instance is
        // accepted by another.
        assertEquals(signing.sign(intent), new SigningService(app).sign(new Intent().setComponent(main)));
        // Changing only the class changes the signature.
        assertNotEquals(signing.sign(intent), signing.sign(new Intent().setClassName("com.foo", "com.foo.Other")));
    }

    @Test
    public void viewIntentNamesPackageOrComponent() {
        // A package with no class gives an empty class name. A slash separates package and class,
        // and a non-view intent gives null.
        assertEquals(new ComponentName("com.foo", ""),
                ViewIntentParserService.getComponentName(new Intent(Intent.ACTION_VIEW, Uri.parse("package:com.foo"))));
        assertEquals(main,
                ViewIntentParserService.getComponentName(new Intent(Intent.ACTION_VIEW, Uri.parse("package:com.foo/com.foo.Main"))));
        assertNull(ViewIntentParserService.getComponentName(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)));
    }

    @Test
    public void localeConfigurationUsesTheStoredTag() {
        SettingsServiceImpl settings = new SettingsServiceImpl(app);
        settings.preferences.edit().putString("locale", "zh-CN").commit();
        // The stored BCP 47 tag keeps its region, so "zh-CN" yields a Chinese locale for China.
        assertEquals(Locale.forLanguageTag("zh-CN"), settings.getLocaleConfiguration().getLocales().get(0));
    }

    @Test
    public void rootLaunchRunsSu() throws Exception {
        File log = suLog();
        log.delete();
        // The third argument decides failure handling: true shows a toast, false throws to the
        // caller, as the next test shows.
        new LauncherService(app).launch(main, true, true);
        assertEquals("-c am start -n 'com.foo/com.foo.Main'", Files.readString(log.toPath()).trim());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void failedRootLaunchToastsOrReachesCaller() {
        File log = suLog();
        log.delete();
        assertTrue(log.mkdir()); // su can't write its log, so it fails
        try {
            LauncherService launcher = new LauncherService(app);
            assertThrows(RuntimeException.class, () -> launcher.launch(main, true, false)); // the caller handles it
            assertEquals(0, ShadowToast.shownToastCount());
            launcher.launch(main, true, true);
            assertEquals(1, ShadowToast.shownToastCount());
        } finally {
            // Removes the directory so that later su runs can write their log again.
            log.delete();
        }
    }

    @Test
    public void iconSetLoaderLoadsInstalledPackagesOnly() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.foo";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.foo";
        shadowOf(app.getPackageManager()).installPackage(info);
        IconLoaderService loader = new IconLoaderService(new IconPickerSource(app));
        List<String> keys = new ArrayList<>();
        // The request source holds one request keyed by each installed package name.
        for (IconRequest request : loader.requestSource.requests) {
            keys.add(request.key);
        }
        assertTrue(keys.contains("com.foo"));
        assertEquals("com.foo", loader.iconSetLoader.load("com.foo").mainIcon.name);
        // Loading an icon set for a package that is not installed throws.
        assertThrows(Exception.class, () -> loader.iconSetLoader.load("com.missing"));
    }
}
