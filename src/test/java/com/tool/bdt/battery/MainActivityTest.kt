/*
 * Robolectric tests that drive MainActivity through its four tabs. They check which fragment is
 * shown, which tab is drawn as selected and what each fragment displays. Helpers click views or
 * send broadcasts and then idle the main looper, so posted work runs before the assertions. The
 * battery tests create BackgroundService themselves and read the static level it writes. The
 * process and power-save tests seed Robolectric shadows before opening their tab.
 */
package com.tool.bdt.battery

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.content.Intent
import android.os.BatteryManager.*
import android.os.Looper
import android.os.PowerManager
import android.preference.PreferenceManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.tool.bdt.battery.module.Config
import com.tool.bdt.battery.module.service.BackgroundService
import com.tool.bdt.battery.ui.fragment.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a freshly set-up activity.
     */
    private val activity = Robolectric.setupActivity(MainActivity::class.java)

    /**
     * Runs the pending main-looper tasks, such as fragment transactions and broadcast delivery,
     * before control returns to the test.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun click(id: Int) {
        activity.findViewById<View>(id)!!.performClick()
        idle()
    }

    private fun shownFragment() = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.javaClass

    private fun text(id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    private fun battery(level: Int, scale: Int = 100) {
        activity.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(EXTRA_LEVEL, level).putExtra(EXTRA_SCALE, scale))
        idle()
    }

    private val tabs = listOf(R.id.llBattery, R.id.llMode, R.id.llDetails, R.id.llKill)

    /**
     * A tab counts as selected when its background was created from the clicked-tab gradient; the
     * tests expect exactly one such tab.
     */
    private fun selectedTabs() = tabs.filter {
        shadowOf(activity.findViewById<View>(it)!!.background).createdFromResId == R.drawable.gradient_header_tab_click
    }

    @Test
    fun startsOnBatteryTab() {
        assertEquals(BatteryFragment::class.java, shownFragment())
        assertEquals(listOf(R.id.llBattery), selectedTabs())
        // Reading with a default of true makes this fail unless setup stored false under the
        // first-run key.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(Config.NOT_FIRST_SET_UP, true))
        // Startup must have logged the Crashlytics kit under the Fabric tag.
        assertTrue(ShadowLog.getLogsForTag("Fabric").any { it.msg.contains("Crashlytics") })
        assertEquals(BackgroundService::class.java.name, shadowOf(activity).nextStartedService.component!!.className)
    }

    @Test
    fun eachTabShowsItsFragmentAndAloneIsSelected() {
        val fragments = listOf(BatteryFragment::class.java, ModeFragment::class.java, DetailsFragment::class.java, KillProcessesFragment::class.java)
        // The order 1, 2, 3, 0 leaves the start tab first, so the final click also checks that
        // selection moves back to tab 0.
        for (i in listOf(1, 2, 3, 0)) {
            click(tabs[i])
            assertEquals(fragments[i], shownFragment())
            assertEquals(listOf(tabs[i]), selectedTabs())
        }
    }

    @Test
    fun serviceKeepsBatteryLevelWhileCreated() {
        val service = Robolectric.buildService(BackgroundService::class.java).create()
        // A level of 30 on a scale of 60 gives 50. After destroy the receiver is gone, so a level
        // of 10 must leave 50 in place.
        battery(30, 60)
        assertEquals(50, MainActivity.BATTERY_LEVEL)
        service.destroy()
        battery(10)
        assertEquals(50, MainActivity.BATTERY_LEVEL)
    }

    @Test
    fun batteryTabShowsLevelFromService() {
        Robolectric.buildService(BackgroundService::class.java).create()
        battery(42)
        click(R.id.llBattery)
        assertEquals("42%", text(R.id.tvLevel))
        // The fragment reads the level only at creation, so the tab is clicked again to rebuild it
        // with 57.
        battery(57)
        click(R.id.llBattery)
        assertEquals("57%", text(R.id.tvLevel))
    }

    @Test
    fun modeTabShowsPowerSaveAndOpensItsSettings() {
        shadowOf(activity.getSystemService(PowerManager::class.java)).setIsPowerSaveMode(true)
        click(R.id.llMode)
        assertEquals(activity.getString(R.string.saver_on), text(R.id.tvMode))
        click(R.id.btnSaverSettings)
        assertEquals(Settings.ACTION_BATTERY_SAVER_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun detailsTabShowsStickyBatteryValuesOrNone() {
        // No sticky battery intent has been sent yet, so the details text stays empty.
        click(R.id.llDetails)
        assertEquals("", text(R.id.tvDetails))
        activity.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(EXTRA_TEMPERATURE, 312)
                .putExtra(EXTRA_VOLTAGE, 4100).putExtra(EXTRA_TECHNOLOGY, "Li-ion"))
        // Clicking again rebuilds the fragment so it reads the new sticky intent. A temperature of
        // 312 tenths appears as 31.2.
        click(R.id.llDetails)
        assertEquals("Temperature: 31.2 °C\nVoltage: 4100 mV\nTechnology: Li-ion", text(R.id.tvDetails))
    }

    @Test
    fun killTabListsOtherProcessesAndKillsThem() {
        val activityManager = shadowOf(activity.getSystemService(ActivityManager::class.java))
        // Each fake process hosts one package named like itself. This app's own process must be
        // left out of the list.
        activityManager.setProcesses(listOf("com.example.one", "com.example.two", activity.packageName)
                .map { RunningAppProcessInfo(it, 0, arrayOf(it)) })
        click(R.id.llKill)
        assertEquals("com.example.one\ncom.example.two", text(R.id.tvProcesses))
        click(R.id.btnKill)
        // The shadow holds the last package passed to killBackgroundProcesses, so "two" shows the
        // kills ran in list order.
        assertEquals("com.example.two", activityManager.backgroundPackage)
    }
}
