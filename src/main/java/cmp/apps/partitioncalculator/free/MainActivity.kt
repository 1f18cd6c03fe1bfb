/*
 * Runs the calculator screen. attachBaseContext applies the stored LANG locale, then onCreate
 * hands nearly all setup to setupLayout, which applies the stored THEME, calls super.onCreate,
 * records launches, shows first-run dialogs and binds views to listeners. Preferences are shared
 * through AppUtils.prefs, which setupLayout creates on first use; the options menu writes THEME
 * and LANG there before recreating or restarting the activity. The companion turns a cluster count
 * into a byte figure for ntfs or fat32.
 */
package cmp.apps.partitioncalculator.free

import mainbinding.MainBinding
import app.click.ButtonClickListener
import contentbinding.ContentBinding
import app.selection.SpinnerItemListener
import app.rating.ActivityClickListener
import app.rating.AppUtils
import app.rating.PrefsClickListener
import app.ui.DialogHelper
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBindings
import com.google.android.gms.ads.MobileAds
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.util.Locale
import kotlin.math.ceil

/**
 * Main activity
 */

class MainActivity : AppCompatActivity() {

    /**
     * Assigned only near the end of setupLayout; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: MainBinding
    var resultText: String? = null
    var counter = 0

    /**
     * Built with this activity when the instance is constructed, and attached to the spinner in
     * setupLayout.
     */
    val spinnerItemListener = SpinnerItemListener(this, 0)

    val buttonClickListener = ButtonClickListener(this, 4)

    /**
     * Runs before onCreate, so the locale has to be chosen here. It opens the same preference file
     * directly because setupLayout, which sets AppUtils.prefs, has not run yet for this instance.
     */
    override fun attachBaseContext(context: Context?) {
        // Throws NullPointerException for a null context; after this line the parameter is
        // smart-cast to non-null.
        context!!
        val prefs = context.getSharedPreferences(
            "${context.packageName}_preferences",
            Context.MODE_PRIVATE
        )
        // A missing key reads as "system". No branch below names that value, so it ends in the
        // default-locale branch.
        val lang: String = prefs?.getString("LANG", "system") ?: "system"

        // Example: "zh_HK" and "zh_TW" both give Locale.TRADITIONAL_CHINESE, "en" gives
        // Locale.ENGLISH, and "system" or any unknown tag gives Locale.getDefault().
        var locale = when (lang) {
            "zh_TW", "zh_HK" -> Locale.TRADITIONAL_CHINESE
            "zh_CN" -> Locale.SIMPLIFIED_CHINESE
            "en" -> Locale.ENGLISH
            // Fallback to the current default locale
            else -> Locale.getDefault()
        }

        // Override the underlying configuration locale
        val config = context.resources.configuration
        // setLocale changes the configuration taken from the incoming context's resources.
        // createConfigurationContext then derives a context whose resources use that locale, and
        // that context becomes this activity's base.
        config.setLocale(locale)
        val customContext = context.createConfigurationContext(config)
        super.attachBaseContext(customContext)
    }

    /**
     * setupLayout must run first: it sets the theme and calls super.onCreate, which this method
     * never calls directly.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setupLayout(savedInstanceState)
        //============ADMOB===========//
        MobileAds.initialize(this)
        val rate: Boolean = AppUtils.shouldShowRate()
        val dialog = AppUtils.alertHelper
        if (rate) {
            // setupLayout has already shown the rate prompt in a non-free build.
            if (AppUtils.isFreeBuild(this)) dialog.showThreeButtonDialog(this)
        } else {
            // When no rate prompt is due, every onCreate opens the same dialog as the aboutApp
            // menu item. This includes recreations after a theme change.
            dialog.showResultDialog(this, 1, "")
        }
        //============ADMOB===========//
    }

    /**
     * Called to initialize any drawn elements we want in the menu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.main_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Intercepts the back key when [AppUtils.isFreeBuild] returns true.
     */
    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the back key in a free build is consumed here. A package name ending in
            // ".free", compared in lower case, gets the confirm dialog; any other package finishes
            // at once. Returning true stops the default back handling in both cases.
            if (AppUtils.isFreeBuild(this.applicationContext)) {
                val name = this.packageName
                if (name.lowercase(Locale.ENGLISH).endsWith(".free")) {
                    AppUtils.alertHelper.showConfirmDialog(this)
                } else {
                    this.finish()
                }
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * Called when an item in the Options menu is selected.
     * Performs some action based on the selected item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)

        // Get the id of the selected item
        val id = item.itemId
        val dialogHelper = AppUtils.alertHelper
        // apply makes AppUtils.alertHelper the receiver, so the bare showResultDialog and
        // showConfirmDialog calls below go to it; this@MainActivity names the activity.
        dialogHelper.apply {

            when (id) {
                R.id.help -> {
                    // HELP2 is used as a format string whose placeholders take the two subtitle
                    // strings in order.
                    val msg = getString(R.string.HELP2)
                    val subtitle1 = getString(R.string.helpsubtitle1)
                    val subtitle2 = getString(R.string.helpsubtitle2)
                    showResultDialog(this@MainActivity, 0,
                        msg.format(subtitle1, subtitle2))
                }

                R.id.theme_default -> {
                    // Each theme item stores THEME and calls recreate(). The new instance reads
                    // THEME in setupLayout before inflating, which is how the choice takes effect.
                    // If AppUtils.prefs is null, nothing is stored but the activity is still
                    // recreated.
                    AppUtils.prefs?.apply {
                        edit {putString("THEME", "default")}
                    }

                    recreate()
                }

                R.id.theme_light -> {
                    AppUtils.prefs?.apply {
                        edit {putString("THEME", "light")}
                    }

                    recreate()
                }

                R.id.theme_dark -> {
                    AppUtils.prefs?.apply {
                        edit {putString("THEME", "dark")}
                    }

                    recreate()
                }

                R.id.aboutApp -> {
                    showResultDialog(this@MainActivity, 1, "")
                }

                R.id.tips -> { // Show Tips Dialog
                    DialogHelper.showWebPage(this@MainActivity, 5)
                }

                R.id.faqs_help -> { // Display FAQ
                    DialogHelper.showWebPage(this@MainActivity, 3)
                }

                R.id.privacy -> { // Show Privacy Policy Dialog
                    // Opens the same web dialog, with the same button listeners, as the first-run
                    // disclaimer in setupLayout.
                    DialogHelper.showWebDialog(
                        this@MainActivity,
                        8,
                        R.string.dialog_yes,
                        PrefsClickListener(1),
                        R.string.dialog_no,
                        ActivityClickListener(this@MainActivity, 0)
                    )
                }

                R.id.exit -> {
                    // Same package-name rule as onKeyDown, but applied in every build rather than
                    // only when isFreeBuild is true.
                    val name = this@MainActivity.packageName
                    if (name.lowercase(Locale.ENGLISH).endsWith(".free")) {
                        showConfirmDialog(this@MainActivity)
                    } else {
                        this@MainActivity.finish()
                    }
                }

                // Each language item stores LANG, finishes this activity and starts a new one,
                // whose attachBaseContext reads the new value. There, "system" leads to the device
                // default locale.
                R.id.lang_default -> {
                    AppUtils.prefs?.apply {
                        edit {putString("LANG", "system")}
                    }
                    finish() // destroy the current activity
                    //start it again in order to take effect
                    val i = Intent()
                    // The explicit intent targets this same class and is built from the base
                    // context, which carries the current locale.
                    i.setClass(baseContext, MainActivity::class.java)
                    this@MainActivity.startActivity(i)
                }

                R.id.lang_english -> {
                    AppUtils.prefs?.apply {
                        edit {putString("LANG", "en")}
                    }
                    finish() // destroy the current activity
                    //start it again in order to take effect
                    val i = Intent()
                    i.setClass(baseContext, MainActivity::class.java)
                    this@MainActivity.startActivity(i)
                }

                R.id.lang_simplifiedchinese -> {
                    AppUtils.prefs?.apply {
                        edit {putString("LANG", "zh_CN")}
                    }
                    finish() // destroy the current activity
                    //start it again in order to take effect
                    val i = Intent()
                    i.setClass(baseContext, MainActivity::class.java)
                    this@MainActivity.startActivity(i)
                }

                R.id.lang_traditionalchinese -> {
                    AppUtils.prefs?.apply {
                        // attachBaseContext maps "zh_HK" to the same locale, but this handler only
                        // ever writes "zh_TW".
                        edit {putString("LANG", "zh_TW")}
                    }
                    finish() // destroy the current activity
                    //start it again in order to take effect
                    val i = Intent()
                    i.setClass(baseContext, MainActivity::class.java)
                    this@MainActivity.startActivity(i)
                }

                else -> {}
            }
        }
        // Returns super's result rather than true, even for the items handled above.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Does the work of onCreate, in the order the platform needs: setTheme comes before
     * super.onCreate and before inflation. A theme set later would not style the views inflated
     * here.
     */
    fun setupLayout(savedInstanceState: Bundle?) {
        val ctx = this.applicationContext
        // AppUtils.prefs is shared state and is created only once. It is built from the
        // application context so the stored object does not keep this activity alive.
        if (AppUtils.prefs == null) {
            AppUtils.prefs = ctx.getSharedPreferences(
                "${ctx.packageName}_preferences",
                Context.MODE_PRIVATE
            )
        }

        AppCompatDelegate.getDefaultNightMode()
        // Comparisons ignore case, so "Dark" also selects the dark theme. A THEME value other than
        // these three sets no theme here.
        val theme = DialogHelper.getPreference("THEME", "default")
        // We set it here so next we can update the layout
        if (theme.equals("default", ignoreCase = true)) {
            setTheme(R.style.AppTheme_Default)
        } else if (theme.equals("light", ignoreCase = true)) {
            setTheme(R.style.AppTheme_Light)
        } else if (theme.equals("dark", ignoreCase = true)) {
            setTheme(R.style.AppTheme_Dark)
        }

        super.onCreate(savedInstanceState)
        setTitle(R.string.app_name)

        //=====================//SHOW DISCLAIMER
        // Increment launch counter
        if (DialogHelper.getPreference("LAUNCH", "0").toLong() == 0L) {
            val installOn = System.currentTimeMillis().toString()
            AppUtils.prefs?.apply {
                edit {putString("INSTALL_ON", installOn)}
            }
        }
        // A recreation (rotation, theme change) brings saved state and is no new launch.
        if (savedInstanceState == null) {
            // Example: a stored "4" is saved back as "5". A value that is not a number makes
            // toLong throw NumberFormatException.
            val launch: String =
                (DialogHelper.getPreference("LAUNCH", "0")
                    .toLong() + 1L).toString()
            AppUtils.prefs?.apply {
                edit {putString("LAUNCH", launch)}
            }
        }
        // Show our disclaimer
        val eulaAccepted = AppUtils.prefs?.getBoolean("EULA_ACCEPTED", false) ?: false
        val dialogHelper = AppUtils.alertHelper
        if (!eulaAccepted) {
            DialogHelper.showWebDialog(
                this, 8,
                R.string.dialog_yes, PrefsClickListener(1),
                R.string.dialog_no, ActivityClickListener(this, 0)
            )
        }
        // The upgrade and rate prompts here apply to non-free builds; the free build's rate prompt
        // is shown from onCreate instead.
        if (!AppUtils.isFreeBuild(ctx)) {
            // Show upgrade prompt while no launch is recorded
            if (DialogHelper.getPreference("LAUNCH", "0").toLong() == 0L) {
                dialogHelper.showInfoDialog(
                    this,
                    R.string.dialog_upgrade,
                    R.string.dialog_upgrade_message,
                    34)
            }
            // Show rate prompt
            val rate: Boolean = AppUtils.shouldShowRate()
            if (rate) {
                dialogHelper.showThreeButtonDialog(this)
            }
        }
        //======================
        val view = layoutInflater.inflate(2131492892, null, false)
        // Each child is found by id, and a missing one throws NullPointerException naming the
        // resource. Each nullable cast throws ClassCastException on a view of another type, so
        // lookups whose result is not kept still check both presence and type.
        val contentView = ViewBindings.findChildViewById<View>(view, 2131296378)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(2131296378)
            )
        ViewBindings.findChildViewById<View>(contentView, 2131296324) as FragmentContainerView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + contentView.resources.getResourceName(2131296324)
            )
        val button = ViewBindings.findChildViewById<View>(contentView, 2131296356) as Button?
            ?: throw NullPointerException(
                "Missing required view with ID: " + contentView.resources.getResourceName(2131296356)
            )
        // contentView itself must be a RelativeLayout, or this cast throws ClassCastException.
        val layout = contentView as RelativeLayout
        ViewBindings.findChildViewById<View>(contentView, 2131296436) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + contentView.resources.getResourceName(2131296436)
            )
        ViewBindings.findChildViewById<View>(contentView, 2131296563) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + contentView.resources.getResourceName(2131296563)
            )
        val spinner = ViewBindings.findChildViewById<View>(contentView, 2131296654) as Spinner?
            ?: throw NullPointerException(
                "Missing required view with ID: " + contentView.resources.getResourceName(2131296654)
            )
        val text = ViewBindings.findChildViewById<View>(contentView, 2131296689) as TextInputEditText?
            ?: throw NullPointerException(
                "Missing required view with ID: " + contentView.resources.getResourceName(2131296689)
            )
        ViewBindings.findChildViewById<View>(contentView, 2131296707) as TextInputLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: " + contentView.resources.getResourceName(2131296707)
            )
        // Only button, layout, spinner and text are kept in ContentBinding. The other children
        // were looked up only to check them.
        val content = ContentBinding()
        content.button = button
        content.layout = layout
        content.spinner = spinner
        content.text = text
        val toolbar = ViewBindings.findChildViewById<View>(view, 2131296713) as Toolbar?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(2131296713)
            )
        // The inflated root must be a CoordinatorLayout. It serves as both the binding's root and
        // the content view.
        val root = view as CoordinatorLayout
        binding = MainBinding(root, content, toolbar)
        setContentView(root)

        // THEME is read again so the toolbar matches the theme chosen above. Light also recolours
        // the title and subtitle and swaps the overflow icon; an unknown value leaves the toolbar
        // as inflated.
        binding.toolbar.apply {
            val theme = DialogHelper.getPreference("THEME", "default")
            when {
                theme.equals("default", ignoreCase = true) -> {
                    popupTheme = R.style.ThemeOverlay_AppCompat_Dark
                }

                theme.equals("light", ignoreCase = true) -> {
                    popupTheme = R.style.ThemeOverlay_AppCompat_Light
                    setTitleTextColor(ContextCompat.getColor(this@MainActivity, R.color.colorAccent))
                    setSubtitleTextColor(ContextCompat.getColor(this@MainActivity, R.color.colorPrimary))
                    overflowIcon = ContextCompat.getDrawable(this@MainActivity, R.drawable.ic_hamburger_light)
                }

                theme.equals("dark", ignoreCase = true) -> {
                    popupTheme = R.style.ThemeOverlay_AppCompat
                }
            }
        }

        // Makes the styled toolbar the action bar, so the items inflated in onCreateOptionsMenu
        // appear on it.
        setSupportActionBar(binding.toolbar)

        // Spinner entries come from the spinner_sizes array, and the dropdown uses the platform's
        // dropdown item layout.
        val adapter = ArrayAdapter.createFromResource(
            this, R.array.spinner_sizes,
            android.R.layout.simple_spinner_item
        )
        adapter.setDropDownViewResource(
            android.R.layout.simple_spinner_dropdown_item
        )
        binding.content.spinner.adapter = adapter
        binding.content.button.setOnClickListener(buttonClickListener)
        // The spinner listener is attached after the adapter, so it can receive the selection
        // callback for the adapter's initial item.
        binding.content.spinner.onItemSelectedListener = spinnerItemListener
    }

    companion object {

        const val NONE = 0

        /**
         * Simple function that returns the Cluster size in Bytes.
         *
         * @param clusterSize Total number of clusters
         * @param type Type to calculate (ntfs or fat32).
         * @return Integer representing the size in bytes.
         */
        @JvmStatic
        fun clusterSizeBytes(clusterSize: Int, type: String?): Int {
            // Example for ntfs with clusterSize 4: 4096 / 7.84423828125 ≈ 522.17, which ceil makes
            // 523. Multiplied back by the same factor, that gives about 4102.54, and ceil makes it
            // 4103.
            val total: Double = when {
                type?.equals("ntfs", ignoreCase = true) == true -> {
                    ceil(ceil(clusterSize * 1024 / 7.84423828125) * 7.84423828125)
                }

                // Example for fat32 with clusterSize 4: 4096 + 3 * 4 = 4108. A clusterSize of 0
                // gives -4.
                type?.equals("fat32", ignoreCase = true) == true -> {
                    (clusterSize * 1024 + (clusterSize - 1) * 4).toDouble()
                }

                else -> {
                    // A null type or any other name yields 0.
                    0.0
                }
            }

            // clusterSize * 1024 is Int arithmetic, so in both branches it wraps once clusterSize
            // reaches 2097152, before any Double is involved. toInt truncates toward zero and
            // clamps values beyond the Int range.
            return total.toInt()
        }
    }
}
