/*
 * Shows live node status and offers two reset actions that restart the app. A timer fires every
 * 1000 ms and posts to the main-thread handler, which reads every value from the node API and
 * writes one formatted text. If any read throws, the text shows the error message instead. Each
 * reset is an AsyncTask: its background step disconnects the node and then deletes data. Its
 * onPostExecute, on the main thread, relaunches the launch activity whatever the result was.
 */
package io.bradatec.mobile

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import io.bradatec.mobile.node.NodeApiLocator
import java.util.TimerTask

class NetworkActivity : AppCompatActivity() {

    private var mainView: LinearLayout? = null
    private lateinit var mButtonResetAll: Button
    private lateinit var mButtonBlockchainReset: Button
    private lateinit var mNetworkInfoTextView: TextView

    /**
     * Created once in onCreate and cancelled only in onDestroy.
     */
    private var timer: java.util.Timer? = null
    internal val handler = android.os.Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_network)

        this.mButtonResetAll = findViewById(R.id.resetAll) as Button
        this.mButtonBlockchainReset = findViewById(R.id.resetBlockchainDb) as Button
        this.mNetworkInfoTextView = findViewById(R.id.textViewNetworkInfo) as TextView

        mButtonResetAll.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // A new task instance is built on each click, because an AsyncTask can execute
                // only once.
                ResetAllTask().execute(null as Void?)
            }
        })
        mButtonBlockchainReset.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                ResetBlockChainTask().execute(null as Void?)
            }
        })

        /*
            Registers regular job to update UI
        */
        this.timer = java.util.Timer()
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                // The timer thread only posts; all node API reads below happen on the main thread
                // inside this Runnable.
                handler.post(object : Runnable {
                    override fun run() {
                        try {
                            // Nine values are passed in order, so they must match the placeholders
                            // in R.string.node_info. The validator flag becomes the localized yes
                            // or no string.
                            mNetworkInfoTextView.text = getString(R.string.node_info,
                                    NodeApiLocator.api.nodeName,
                                    NodeApiLocator.api.blockHeight,
                                    NodeApiLocator.api.round,
                                    if (NodeApiLocator.api.isValidator) getString(R.string.yes) else getString(R.string.no),
                                    NodeApiLocator.api.myValidatorPower,
                                    NodeApiLocator.api.totalValidatorPower,
                                    NodeApiLocator.api.nodeAddress,
                                    NodeApiLocator.api.peersSize,
                                    NodeApiLocator.api.peers
                            )
                        } catch (e: Exception) {
                            // show the error in place of the node info
                            mNetworkInfoTextView.text = "Network issue: " + e.message
                        }
                    }
                })
            }
        }, 0, 1000) // {@param period time in milliseconds between successive task executions.}
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the refresh once the screen is gone; the timer is created only in onCreate, so it
        // runs on while the screen is hidden.
        if (timer != null) {
            timer!!.cancel()
            timer!!.purge()
        }
    }

    inner class ResetAllTask : AsyncTask<Void, Void, Boolean?>() {
        /**
         * Disconnects first, so the app's files directory is deleted only after disconnect
         * returns. If disconnect throws, nothing is deleted and false is returned.
         */
        override fun doInBackground(vararg params: Void): Boolean? {
            try {
                NodeApiLocator.api.disconnect()
                // Removes the app's whole internal files directory with everything under it, not
                // just node data.
                this@NetworkActivity.filesDir.deleteRecursively()
                return true
            } catch (e: Exception) {
                Log.e("GoLang", "Unable to reset all : " + e.message, e)
                return false
            }

        }

        /*
            Restarts the app from its launch activity
        */
        override fun onPostExecute(success: Boolean?) {
            val context = this@NetworkActivity.baseContext
            val pm = context.packageManager
            // The launch intent is looked up from the package manager each time. The !! below
            // throws if the package has no launch activity.
            val intent = pm.getLaunchIntentForPackage(context.packageName)
            // CLEAR_TOP brings the launch activity forward and clears activities above it in the
            // task.
            intent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }
    }

    inner class ResetBlockChainTask : AsyncTask<Void, Void, Boolean?>() {

        /**
         * Disconnects before resetBlockchainLocale, and returns false from either failing step
         * without running the steps after it.
         */
        override fun doInBackground(vararg params: Void): Boolean? {
            try {
                NodeApiLocator.api.disconnect()
                NodeApiLocator.api.resetBlockchainLocale()
                return true
            } catch (e: Exception) {
                Log.e("GoLang", "Unable to reset block chain : " + e.message, e)
                return false
            }

        }

        /**
         * Restarts the same way as ResetAllTask and likewise ignores success, so a failed reset
         * still relaunches the app.
         */
        override fun onPostExecute(success: Boolean?) {
            val context = this@NetworkActivity.baseContext
            val pm = context.packageManager
            val intent = pm.getLaunchIntentForPackage(context.packageName)
            intent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }

        /**
         * Cancellation needs no cleanup, so this override does nothing.
         */
        override fun onCancelled() {

        }
    }
}
