/*
 * Hosts the main screen, which has a toolbar, a navigation host and a search field in the options
 * menu. Dependencies are injected by a listener that fires once a context exists, so
 * settingsService is set before onCreate reads it. onCreate first sets up the component state,
 * then applies the stored locale, shows the disclaimer until it is accepted and links the action
 * bar to navigation. A lazily built component manager is shared by injection and the saved-state
 * holder.
 */
package de.calrezo.activitylauncher

import app.iconpicker.SearchHost
import ui.DisclaimerDialogFragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController

import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManager

import databinding.ActivityMainBinding
import databinding.SearchQueryListener

import di.ActivityModule
import di.MainActivityInjector

import java.util.Locale

import services.SettingsService
import services.SettingsServiceImpl

open class MainActivity : AppCompatActivity(), GeneratedComponentManager<Any>, SearchHost {

    private lateinit var binding: ActivityMainBinding
    /**
     * Stays null until the options menu is created.
     */
    @JvmField var searchView: SearchView? = null

    private lateinit var appBarConfiguration: AppBarConfiguration

    /**
     * Volatile so that the unlocked null check in getComponentManager sees a manager stored by
     * another thread.
     */
    @Volatile
    private var componentManager: ActivityComponentManager? = null
    /**
     * Set only when the application itself is a GeneratedComponentManager, and cleared in
     * onDestroy.
     */
    private var lifecycleHelper: SavedStateHandleHolder? = null
    private val lock = Any()
    /**
     * Guards inject so that a repeated call keeps the service that was injected first.
     */
    private var injected = false

    lateinit var settingsService: SettingsService

    @JvmField var navigator: ((String) -> Unit)? = null

    init {
        // Injects the dependencies as soon as a context is available
        addOnContextAvailableListener { inject() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This call must come first because super.onCreate runs inside initComponent.
        this.initComponent(savedInstanceState)

        // (1) Binding
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)

        // (2) Apply the configured locale
        val ctx: Context = this.baseContext
        // The cast expects the injected service to be SettingsServiceImpl, so any other
        // implementation throws ClassCastException here.
        val cur = (this.settingsService as SettingsServiceImpl).getLocaleConfiguration()
        Locale.setDefault(cur.locale)
        // Both the JVM default locale and the base context's resource configuration change here,
        // so later string lookups and formatting follow the stored setting.
        ctx.resources.updateConfiguration(cur, ctx.resources.displayMetrics)

        // (3) Disclaimer
        if (!(this.settingsService as SettingsServiceImpl).preferences.getBoolean("disclaimer_accepted", false)) {
            // A missing flag reads as false, so the dialog appears on every start until the flag
            // is stored as true.
            DisclaimerDialogFragment().show(supportFragmentManager, "DisclaimerDialogFragment")
        }

        // (4) Navigation Setup
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val navController = navHostFragment.navController

        // Destinations in this set show no Up arrow in the toolbar, and all others do.
        val topLevelDestinations = setOf(R.id.appsFragment, R.id.sysSettingsFragment)

        appBarConfiguration = AppBarConfiguration(topLevelDestinations)

        setupActionBarWithNavController(navController, appBarConfiguration)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)

        val searchItem = menu.findItem(R.id.action_search)
        searchView = searchItem.actionView as SearchView
        // The assertions rely on action_search having a SearchView as its action view, because the
        // cast above already fails for anything else.
        searchView!!.queryHint = this.getText(R.string.hint_filter_apps)
        searchView!!.setOnQueryTextListener(SearchQueryListener(this, 5))

        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the saved-state holder taken in initComponent, and does nothing when no holder
        // was set.
        lifecycleHelper?.clear()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_settings) {
            startActivity(Intent(this, SettingsActivity::class.java))
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun generatedComponent(): Any {
        return this.getComponentManager().generatedComponent()
    }

    fun getComponentManager(): ActivityComponentManager {
        if (this.componentManager == null) {
            // The lock is taken only while no manager exists. The second check stops two racing
            // threads from each creating a manager.
            synchronized(this.lock) {
                if (this.componentManager == null) {
                    this.componentManager = ActivityComponentManager(this)
                }
            }
        }
        return this.componentManager!!
    }

    fun initComponent(savedInstanceState: Bundle?) {
        // super.onCreate is called here rather than from onCreate, so an override of onCreate must
        // still go through this method.
        super.onCreate(savedInstanceState)
        if (this.application is GeneratedComponentManager<*>) {
            this.lifecycleHelper = this.getComponentManager().savedStateHandleHolder
            // Extras are supplied only when the holder reports itself invalid, so a valid holder
            // keeps its state.
            if (this.lifecycleHelper!!.isInvalid) {
                this.lifecycleHelper!!.setExtras(this.defaultViewModelCreationExtras)
            }
        }
    }

    open fun inject() {
        if (!this.injected) {
            this.injected = true
            val generatedComponent = this.generatedComponent()
            // The component is cast to both interfaces in turn, and a component that implements
            // neither throws here.
            val appComponent = (generatedComponent as MainActivityInjector as ActivityModule).singletonComponent

            this.settingsService = appComponent.settingsServiceProvider.get() as SettingsService
        }
    }

    // Navigates up in the navigation graph, falling back to the default handling
    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)

        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }
}
