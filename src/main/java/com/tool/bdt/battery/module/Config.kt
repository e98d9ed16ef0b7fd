/*
 * Holds a preference key name and starts Fabric with a Crashlytics kit.
 */
package com.tool.bdt.battery.module

import android.content.Context
import com.crashlytics.android.Crashlytics
import io.fabric.sdk.android.Fabric

object Config {
    const val NOT_FIRST_SET_UP = "NOT_FIRST_SET_UP"

    fun initFabric(context: Context) {
        Fabric.with(context, Crashlytics())
    }
}
