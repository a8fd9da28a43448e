/*
 * Adds menu actions that take the package and class names shown on the activity details screen and
 * store them as the default launcher or as a new startup entry. Both actions first check the
 * current navigation destination. They then find the two text fields by resource name in the
 * primary fragment's view. This class's inject override fills settingsService and
 * portalSettingsService from one component, and the parent's listener also calls this override.
 */
package de.calrezo.activitylauncher

import android.content.Intent
import android.view.MenuItem
import android.widget.Toast

import androidx.navigation.fragment.NavHostFragment

import com.google.android.material.textfield.TextInputEditText

import java.util.UUID

import di.ActivityModule
import di.PortalMainActivityInjector

import services.PortalSettingsService
import services.SettingsService

/** Modified main activity that allows to set a default launcher. */
class PortalMainActivity : MainActivity() {
    lateinit var portalSettingsService: PortalSettingsService

    /**
     * This is a separate guard for this class's inject, and the parent's injected flag is never
     * set here.
     */
    private var injected2 = false

    /**
     * The parent's listener also calls the overridden inject, so inject runs twice once a context
     * is available, and injected2 turns the second call into a no-op.
     */
    init {
        // Injects the dependencies as soon as a context is available
        addOnContextAvailableListener { inject() }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_portal_settings -> {
                startActivity(Intent(this, PortalSettingsActivity::class.java))
                return true
            }

            R.id.action_set_default_launcher -> {
                // Read package and class name from the input fields of the current fragment
                val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
                val currentDestination = navHostFragment.navController.currentDestination
                // On any other screen, or with no destination, the user gets a toast and the item
                // still counts as handled.
                if (currentDestination == null || currentDestination.id != R.id.activityDetailsFragment) {
                    Toast.makeText(this, getString(R.string.only_available_in_apps_list), Toast.LENGTH_LONG).show()
                    return true
                }

                val primaryNav = navHostFragment.childFragmentManager.primaryNavigationFragment
                val view = primaryNav?.view
                if (view != null) {
                    // IDs are resolved by name at run time. A missing ID, view or text gives an
                    // empty string rather than an exception.
                    val packageName = view.findViewById<TextInputEditText?>(
                        resources.getIdentifier(
                            "tiPackage",
                            "id",
                            this.packageName
                        )
                    )?.text?.toString() ?: ""
                    val className = view.findViewById<TextInputEditText?>(
                        resources.getIdentifier(
                            "tiClass",
                            "id",
                            this.packageName
                        )
                    )?.text?.toString() ?: ""

                    // If either name is empty, nothing is saved and the method ends at the final
                    // return true.
                    if (packageName.isNotEmpty() && className.isNotEmpty()) {
                        val portalSettingsService = this.portalSettingsService
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background, so the settings screen opened next already sees both
                        // values.
                        portalSettingsService.preferences.edit().putString("default_launcher_package", packageName)
                            .putString("default_launcher_class", className).apply()

                        startActivity(Intent(this, PortalSettingsActivity::class.java))
                        return true
                    }
                }
            }

            R.id.action_add_as_startup -> {
                // Read package and class name from the input fields of the current fragment
                val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
                val currentDestination = navHostFragment.navController.currentDestination
                if (currentDestination == null || currentDestination.id != R.id.activityDetailsFragment) {
                    Toast.makeText(this, getString(R.string.only_available_in_apps_list), Toast.LENGTH_LONG).show()
                    return true
                }

                val primaryNav = navHostFragment.childFragmentManager.primaryNavigationFragment
                val view = primaryNav?.view
                if (view != null) {
                    val packageName = view.findViewById<TextInputEditText?>(
                        resources.getIdentifier(
                            "tiPackage",
                            "id",
                            this.packageName
                        )
                    )?.text?.toString() ?: ""
                    val className = view.findViewById<TextInputEditText?>(
                        resources.getIdentifier(
                            "tiClass",
                            "id",
                            this.packageName
                        )
                    )?.text?.toString() ?: ""

                    if (packageName.isNotEmpty() && className.isNotEmpty()) {
                        val portalSettingsService = this.portalSettingsService

                        // Create new startup item directly
                        val uuid = UUID.randomUUID().toString()
                        // A new entry starts with type 0 and delay 0.
                        val startupItem = linkedMapOf<String, Any>(
                            "package" to packageName,
                            "class" to className,
                            "type" to 0,
                            "delay" to 0
                        )

                        // Add to list
                        val startupItems = portalSettingsService.loadStartupItems()
                        startupItems.add(startupItem)
                        portalSettingsService.saveStartupItems(startupItems)

                        // Open edit activity for the new item
                        val newIndex = this.portalSettingsService.loadStartupItems().let {
                            if (it.isNotEmpty()) it.size - 1 else -1
                        }
                        if (newIndex >= 0) {
                            val intent = Intent(this, StartupItemEditActivity::class.java)
                            // The editor receives the entry's position together with both names.
                            intent.putExtra("startup_item_index", newIndex)
                            intent.putExtra("package_name", packageName)
                            intent.putExtra("class_name", className)
                            startActivity(intent)
                            return true
                        }
                    }
                }
            }

            else -> return super.onOptionsItemSelected(item)
        }
        // This is reached when either action finds no view or an empty name, or when no index is
        // found, and the item still counts as handled.
        return true
    }

    override fun inject() {
        if (!this.injected2) {
            this.injected2 = true
            val generatedComponent = this.generatedComponent()
            // The component is cast to both interfaces in turn, and a component that implements
            // neither throws here.
            val component = (generatedComponent as PortalMainActivityInjector as ActivityModule).singletonComponent

            this.settingsService = component.settingsServiceProvider.get() as SettingsService

            this.portalSettingsService = component.portalSettingsServiceProvider.get() as PortalSettingsService
        }
    }
}
