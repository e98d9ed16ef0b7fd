/*
 * Hosts a four-tab screen. On creation it shows the battery fragment, runs Config's Fabric setup,
 * writes a preference flag and starts BackgroundService. Each tab view passes a numeric tag to
 * onClickHomeOptions, which highlights that tab's header and swaps the fragment in
 * fragment_container. All swaps go through overloaded switchFragment: the short wrappers swallow
 * reflection errors, and the five-argument version builds the fragment from its class name and
 * commits the transaction. BATTERY_LEVEL is a mutable value shared through the companion object.
 */
package com.tool.bdt.battery

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.View

import com.tool.bdt.battery.module.Config
import com.tool.bdt.battery.module.service.BackgroundService
import com.tool.bdt.battery.ui.fragment.BatteryFragment
import com.tool.bdt.battery.ui.fragment.DetailsFragment
import com.tool.bdt.battery.ui.fragment.KillProcessesFragment
import com.tool.bdt.battery.ui.fragment.ModeFragment

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The first screen is shown on every creation, including re-creation; an empty but
        // non-null Bundle means the new fragment always gets arguments set.
        switchFragment(BatteryFragment::class.java.canonicalName, Bundle())

        Config.initFabric(applicationContext)
        // The flag is written false each time the activity is created, whatever was stored before.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean(Config.NOT_FIRST_SET_UP, false).apply()

        //initService background
        // Called on every creation; a running service is not started twice, it only receives
        // another start command.
        startService(Intent(applicationContext, BackgroundService::class.java))
    }

    // The tab's tag must be text that parses as an Int. For example, a tag of "3" selects
    // DetailsFragment. A missing tag becomes the text "null", and a non-numeric tag fails, so both
    // throw NumberFormatException. Numbers outside 1 to 4 match no branch and change nothing.
    fun onClickHomeOptions(view: View) {
        val option: Int = view.tag.toString().toInt()
        when (option) {
            1 -> {
                // setBackground is not available below API 16, so the older setBackgroundDrawable
                // is used there. In every branch the chosen tab gets the click drawable and the
                // other three get the plain one, so exactly one header looks selected.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    llBattery.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.gradient_header_tab_click))
                    llMode.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.gradient_header_tab))
                    llDetails.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.gradient_header_tab))
                    llKill.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.gradient_header_tab))
                } else {
                    llBattery.background = ContextCompat.getDrawable(this, R.drawable.gradient_header_tab_click)
                    llMode.background = ContextCompat.getDrawable(this, R.drawable.gradient_header_tab)
                    llDetails.background = ContextCompat.getDrawable(this, R.drawable.gradient_header_tab)
                    llKill.background = ContextCompat.getDrawable(this, R.drawable.gradient_header_tab)
                }
                // A new fragment instance is created even if this tab is already showing, so its
                // state starts over.
                switchFragment(BatteryFragment::class.java.canonicalName, Bundle())
            }
            2 -> {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    llMode.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.gradient_header_tab_click))
                    llBattery.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.gradient_header_tab))
                    llDetails.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.gradient_header_tab))
                    llKill.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.gradient_header_tab))
                } else {
                    llMode.background = ContextCompat.getDrawable(this, R.drawable.gradient_header_tab_click)
                    llBattery.background = ContextCompat.getDrawable(this, R.drawable.gradient_header_tab)
                    llDetails.background = ContextCompat.getDrawable(this, R.drawable.gradient_header_tab)
                    llKill.background = ContextCompat.getDrawable(this, R.drawable.gradient_header_tab)
                }
                switchFragment(ModeFragment::class.java.canonicalName, Bundle())
            }
            3 -> {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    llDetails.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.gradient_header_tab_click))
                    llBattery.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.gradient_header_tab))
                    llMode.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.gradient_header_tab))
                    llKill.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.gradient_header_tab))
                } else {
                    llDetails.background = ContextCompat.getDrawable(this, R.drawable.gradient_header_tab_click)
                    llBattery.background = ContextCompat.getDrawable(this, R.drawable.gradient_header_tab)
                    llMode.background = ContextCompat.getDrawable(this, R.drawable.gradient_header_tab)
                    llKill.background = ContextCompat.getDrawable(this, R.drawable.gradient_header_tab)
                }
                switchFragment(DetailsFragment::class.java.canonicalName, Bundle())
            }
            4 -> {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    llKill.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.gradient_header_tab_click))
                    llDetails.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.gradient_header_tab))
                    llBattery.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.gradient_header_tab))
                    llMode.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.gradient_header_tab))
                } else {
                    llKill.background = ContextCompat.getDrawable(this, R.drawable.gradient_header_tab_click)
                    llDetails.background = ContextCompat.getDrawable(this, R.drawable.gradient_header_tab)
                    llBattery.background = ContextCompat.getDrawable(this, R.drawable.gradient_header_tab)
                    llMode.background = ContextCompat.getDrawable(this, R.drawable.gradient_header_tab)
                }
                switchFragment(KillProcessesFragment::class.java.canonicalName, Bundle())
            }
        }
    }

    // Replaces the fragment without adding to the back stack. Reflection errors are only printed,
    // so on failure the current fragment stays on screen.
    private fun switchFragment(fragmentName: String, bundle: Bundle?) {
        try {
            switchFragment(fragmentName, false, true, true, bundle)
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }
    }

    // Like the short wrapper, but the caller chooses back-stack handling and the anim flag.
    // Replace is always true.
    private fun switchFragment(fragmentName: String, addToBackStack: Boolean, anim: Boolean, bundle: Bundle?) {
        try {
            switchFragment(fragmentName, addToBackStack, true, anim, bundle)
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }
    }

    @Throws(IllegalAccessException::class, InstantiationException::class, ClassNotFoundException::class)
    private fun switchFragment(fragmentName: String, addToBackStack: Boolean, replace: Boolean, anim: Boolean, bundle: Bundle?) {
        val fm = supportFragmentManager
        val tr = fm.beginTransaction()
        if (!addToBackStack) {
            // With a null name and POP_BACK_STACK_INCLUSIVE every back-stack entry is popped, so
            // Back will not return to earlier tabs.
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }

        val fragment = getFragmentByName(fragmentName)
        // A null bundle leaves the fragment's arguments unset instead of clearing them.
        if (bundle != null) {
            fragment.arguments = bundle
        }
        // Replace removes whatever fragments the container holds before adding the new one. Add
        // stacks the new fragment over them.
        if (replace) {
            tr.replace(R.id.fragment_container, fragment)
        } else {
            tr.add(R.id.fragment_container, fragment)
        }
        if (addToBackStack) {
            tr.addToBackStack(null)
        }
        // Allowing state loss lets the commit run after the activity state is saved without
        // throwing IllegalStateException. The trade-off is that the change can be lost if the
        // activity is later restored.
        tr.commitAllowingStateLoss()
    }

    @Throws(IllegalAccessException::class, InstantiationException::class, ClassNotFoundException::class)
    private fun getFragmentByName(fragmentName: String): Fragment {
        // The name must be a binary class name; canonicalName matches it only for top-level
        // classes, so a nested fragment class would fail here with ClassNotFoundException.
        // Needs a public no-argument constructor, otherwise InstantiationException or
        // IllegalAccessException is thrown.
        return Class.forName(fragmentName).newInstance() as Fragment
    }

    companion object {
        /**
         * Starts at 100 each time the process starts and is shared by every user of the class;
         * nothing in this activity reads or changes it.
         */
        var BATTERY_LEVEL = 100
    }
}
