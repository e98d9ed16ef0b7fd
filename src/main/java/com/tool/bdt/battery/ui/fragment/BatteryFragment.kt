/*
 * Shows MainActivity.BATTERY_LEVEL through the battery_level string. The value is read once, when
 * the view is created, so a new level appears only after the view is rebuilt.
 */
package com.tool.bdt.battery.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.tool.bdt.battery.MainActivity
import com.tool.bdt.battery.R

class BatteryFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): TextView {
        val view = inflater.inflate(R.layout.fragment_battery, container, false) as TextView
        view.text = getString(R.string.battery_level, MainActivity.BATTERY_LEVEL)
        return view
    }
}
