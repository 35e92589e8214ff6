/*
 * Builds the app-wide UserContext over the app's files directory when the process starts, and
 * disconnects from the node on terminate if a connection is open; activities reach the instance
 * through the companion get, written as UnlochainApplication[activity].
 */
package io.bradatec.mobile

import android.app.Activity
import android.app.Application
import android.util.Log
import io.bradatec.mobile.node.NodeApiLocator

class UnlochainApplication : Application() {

    private var userContext: UserContext? = null

    override fun onCreate() {
        super.onCreate()
        Log.i(LOG_APPLICATION, "UnlochainApplication created")
        userContext = UserContext(filesDir)
    }

    override fun onTerminate() {
        Log.i(LOG_APPLICATION, "UnlochainApplication terminating")
        if (NodeApiLocator.api.isConnected) {
            Log.i(LOG_GO, "Disconnecting")
            NodeApiLocator.api.disconnect()
        }

        super.onTerminate()
    }

    /**
     * Throws if called before onCreate has set the field.
     */
    fun userContext(): UserContext {
        return userContext!!
    }

    companion object {
        operator fun get(activity: Activity): UnlochainApplication {
            return activity.application as UnlochainApplication
        }
    }
}
