/*
 * Acts as the entry screen: it configures the node binding, then decides where the user goes. With
 * no saved user context it opens registration; if the node is already connected it opens
 * MainActivity; otherwise it connects in the background first. ConnectTask connects with the
 * stored login and address and waits until the chain reaches height 2. Back on the UI thread, it
 * then either records success and opens the main view, wipes local files and returns to
 * registration when no account is found, or resets the local chain and tries again. A completed
 * registration is saved to the user context and the same decision runs once more.
 */
package io.bradatec.mobile

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.ProgressBar
import android.widget.TextView
import io.bradatec.mobile.node.NodeApiLocator

class LoadingActivity : Activity() {

    private var progressBar: ProgressBar? = null
    var loadingTextView: TextView? = null

    private val handler = Handler()

    val LOADING_ACTIVITY = "LoadingActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.i(LOADING_ACTIVITY, "onCreate")
        super.onCreate(savedInstanceState)
        Log.i(LOG_GO, "Registering config to Go binding")
        // Runs before the layout and before any other node call, pointing the node at the app's
        // private files directory.
        NodeApiLocator.api.registerConfig("STAGING", filesDir.absolutePath)
        setContentView(R.layout.activity_loading)

        progressBar = findViewById(R.id.progressBar)
        loadingTextView = findViewById(R.id.loadingTextView)

        this.onResumeOrStart()
    }

    private fun onResumeOrStart() {
        val userContext = UnlochainApplication.get(this).userContext()

        Log.i(LOG_USER_CONTEXT, "Checking if usercontext is loaded")
        if (userContext.load()) {
            Log.i(LOG_USER_CONTEXT, "Usercontext loaded")
            if (!NodeApiLocator.api.isConnected) {
                Log.i(LOG_GO, "Node not connected")

                // After a failed previous connection the local chain is reset before reconnecting;
                // after a successful one the existing chain is kept.
                if (!userContext.lastConnectionSuccess()) {
                    // reset blockchain if last connection was unsuccessful
                    Log.i(LOG_GO, "Resetting local blockchain")
                    NodeApiLocator.api.resetBlockchainLocale()
                }

                // Marked as not connected before the attempt; only onPostExecute marks success,
                // and only after the account check passes.
                userContext.notConnected()
                this.connect(userContext)
            } else {
                Log.i(LOG_GO, "Node connected")
                this.startMainActivity(this)
            }
        } else {
            Log.i(LOG_USER_CONTEXT, "Usercontext does not exist")
            this.startRegisterActivity()
        }
    }

    fun connect(userContext: UserContext) {
        // Login and address must be non-null here; they come from the loaded context or from a
        // finished registration.
        ConnectTask(this, userContext.login!!, userContext.address!!).execute(null as Void?)
    }


    inner class ConnectTask(private val activity: Activity, private val mLogin: String, private val mAddress: String) : AsyncTask<Void, Void, Boolean>() {

        override fun doInBackground(vararg params: Void): Boolean? {
            try {
                Log.i("Android", "Connecting")
                UnlochainApplication.get(this@LoadingActivity).userContext().notConnected()
                // views may only be touched on the UI thread
                handler.post({ loadingTextView!!.text = getString(R.string.Loading) })
                NodeApiLocator.api.connect(mLogin, mAddress)

                // Polls once a second until the local chain reports a height of at least 2,
                // refreshing the status text each round through the handler.
                while (NodeApiLocator.api.blockHeight < 2) {
                    Thread.sleep(1000)
                    handler.post({ loadingTextView!!.text = getString(R.string.ReceivingBlocks) })
                }

                // Waits a further three seconds after the height is reached before reporting
                // success.
                Thread.sleep(3000)
                return true
            } catch (e: Exception) {
                Log.e("GoLang", "Unable to login : " + e.message, e)
            }
            return false
        }

        override fun onPostExecute(success: Boolean?) {
            // Runs on the UI thread; success here only means connect and sync finished, so the
            // account is checked next.
            if (success!!) {
                try {
                    // test if the account exists
                    if (NodeApiLocator.api.myAccount == "")
                        throw Exception("No account")

                    UnlochainApplication.get(this@LoadingActivity).userContext().onConnectionSuccess()
                    startMainActivity(activity)
                } catch (e: Exception) {
                    Log.e("GoLang", "No more account in chain : " + e.message, e)
                    NodeApiLocator.api.disconnect()
                    // Deletes everything under filesDir, the directory handed to the node in
                    // onCreate, before sending the user back to registration.
                    this@LoadingActivity.filesDir.deleteRecursively()
                    startRegisterActivity()
                }

            } else {
                Log.e(LOG_USER_CONTEXT, "Not success")
                // Each failure resets the local chain and starts a new ConnectTask with the
                // current user context.
                NodeApiLocator.api.resetBlockchainLocale()
                connect(UnlochainApplication.get(this@LoadingActivity).userContext())
            }
        }

        override fun onCancelled() {
        }
    }

    fun startMainActivity(parent: Activity) {
        Log.i(LOADING_ACTIVITY, "Starting main view")
        val intent = Intent(this, MainActivity::class.java)
        // finish() then removes this screen so that Back does not return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }

    private fun startRegisterActivity() {
        Log.i(LOADING_ACTIVITY, "Starting register view")
        startActivityForResult(Intent(this, RegisterActivity::class.java), REGISTER_SUCCESSFUL)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or data-less results are ignored, leaving this screen as it is.
        if (requestCode == REGISTER_SUCCESSFUL && resultCode == RESULT_OK && data != null) {
            Log.i(LOG_USER_CONTEXT, "Registration successful")
            val userContext = UnlochainApplication.get(this@LoadingActivity).userContext()
            userContext.login = data.getStringExtra(RegisterActivity.USER_LOGIN)
            userContext.mail = data.getStringExtra(RegisterActivity.USER_EMAIL)
            userContext.address = data.getStringExtra(RegisterActivity.USER_ADDRESS)
            // The context is saved, then the start-up decision runs again with the new login, mail
            // and address.
            userContext.write()
            this.onResumeOrStart()
        }
    }
}
