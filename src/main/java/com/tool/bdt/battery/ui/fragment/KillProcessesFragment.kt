/*
 * Lists the running processes other than this app's own. On a button press it asks the system to
 * kill the background processes of every package those processes host, then rebuilds the list.
 */
package com.tool.bdt.battery.ui.fragment

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tool.bdt.battery.R

class KillProcessesFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_kill_processes, container, false)
        val activityManager = requireContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Recomputed on each call, so the list and the kill step both see current processes. A
        // null list is treated as empty.
        fun otherProcesses() = activityManager.runningAppProcesses.orEmpty().filter { it.processName != view.context.packageName }
        fun list() {
            view.findViewById<TextView>(R.id.tvProcesses)!!.text = otherProcesses().joinToString("\n") { it.processName }
        }
        list()
        view.findViewById<View>(R.id.btnKill)!!.setOnClickListener {
            // A process can host several packages, so the package lists are flattened into one.
            otherProcesses().flatMap { it.pkgList.asList() }.forEach { activityManager.killBackgroundProcesses(it) }
            list()
        }
        return view
    }
}
