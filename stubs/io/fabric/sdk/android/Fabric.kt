// Stand-in for Fabric, a crash-reporting service that Maven Central does not serve: it only logs the kits it is started with.
package io.fabric.sdk.android

import android.content.Context
import android.util.Log

object Fabric {
    fun with(context: Context, vararg kits: Any) {
        kits.forEach { Log.i("Fabric", "started with ${it.javaClass.simpleName}") }
    }
}
