// Stand-in for Kotlin Android Extensions' synthetic views of activity_main, whose compiler plugin this Kotlin cannot load.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.LinearLayout
import com.tool.bdt.battery.R

private fun Activity.tab(id: Int): LinearLayout = findViewById(id)!!

val Activity.llBattery get() = tab(R.id.llBattery)
val Activity.llMode get() = tab(R.id.llMode)
val Activity.llDetails get() = tab(R.id.llDetails)
val Activity.llKill get() = tab(R.id.llKill)
