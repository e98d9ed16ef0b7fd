/*
 * Shows the battery temperature, voltage and technology from the last sticky battery broadcast,
 * read once when the view is created.
 */
package com.tool.bdt.battery.ui.fragment

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.tool.bdt.battery.R

class DetailsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): TextView {
        val view = inflater.inflate(R.layout.fragment_details, container, false) as TextView
        // A null receiver subscribes to nothing; the call only returns the current sticky intent,
        // or null when none exists.
        val battery = requireContext().registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        // With no sticky intent the inflated text is left as is. Otherwise a temperature extra of
        // 312 is shown as 31.2.
        if (battery != null) {
            // The temperature extra is in tenths of a degree Celsius.
            view.text = getString(R.string.details_values, battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f,
                    battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0), battery.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY))
        }
        return view
    }
}
