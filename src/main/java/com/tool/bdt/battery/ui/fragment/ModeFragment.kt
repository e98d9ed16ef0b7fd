/*
 * Shows whether the system battery saver is on and opens the system's battery saver settings when
 * the button is pressed. The saver state is read only when the view is created, so returning from
 * settings shows the old state until the view is rebuilt.
 */
package com.tool.bdt.battery.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tool.bdt.battery.R

class ModeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_mode, container, false)
        // isPowerSaveMode exists only from API 21.
        val saverOn = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (requireContext().getSystemService(Context.POWER_SERVICE) as PowerManager).isPowerSaveMode
        // Below API 21, saverOn is always false, so the "off" text is shown there.
        view.findViewById<TextView>(R.id.tvMode)!!.setText(if (saverOn) R.string.saver_on else R.string.saver_off)
        view.findViewById<View>(R.id.btnSaverSettings)!!.setOnClickListener {
            // The intent names only an action, so the system resolves which activity opens.
            startActivity(Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS))
        }
        return view
    }
}
