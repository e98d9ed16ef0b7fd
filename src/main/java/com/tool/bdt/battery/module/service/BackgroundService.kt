/*
 * Keeps MainActivity.BATTERY_LEVEL set to the current battery percentage while the service exists.
 * The receiver is registered in onCreate and unregistered in onDestroy. The service cannot be
 * bound.
 */
package com.tool.bdt.battery.module.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.tool.bdt.battery.MainActivity

class BackgroundService : Service() {

    private val batteryReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The level is multiplied before the integer division so precision is kept: level 30
            // of scale 60 gives 30*100/60 = 50. A missing level counts as 0.
            MainActivity.BATTERY_LEVEL = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 /
                    intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The battery broadcast is sticky, so the current level arrives at once.
        registerReceiver(batteryReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
    }

    override fun onDestroy() {
        unregisterReceiver(batteryReceiver)
        super.onDestroy()
    }

    override fun onBind(intent: Intent) = null
}
