/*
 * Collects a login, email and passphrase, registers them with the node through NodeApiLocator.api
 * on a background task, and on success returns them with the node's address as the activity
 * result. onCreate binds the views and starts one RegisterTask per click. The task disables the
 * button in its constructor and enables it again in onPostExecute, so this button runs only one
 * registration at a time. A failed call leaves the screen open and shows the exception's message.
 */
package io.bradatec.mobile

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import io.bradatec.mobile.node.NodeApiLocator

/**
 * Registers an account on the node and hands the login, email and address back to
 * LoadingActivity, which asked for them with startActivityForResult.
 */
class RegisterActivity : AppCompatActivity() {

    private lateinit var mLogin: EditText
    private lateinit var mEmail: EditText
    private lateinit var mPassphrase: EditText
    private lateinit var mRegisterButton: Button
    private lateinit var mMessage: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        mLogin = findViewById(R.id.registerLogin) as EditText
        mEmail = findViewById(R.id.registerEmail) as EditText
        mPassphrase = findViewById(R.id.registerPassphrase) as EditText
        mRegisterButton = findViewById(R.id.registerButton) as Button
        mMessage = findViewById(R.id.registerMessage) as TextView

        mRegisterButton.setOnClickListener {
            // The field texts are read on the main thread when the button is tapped, so later
            // edits don't change what the task sends.
            RegisterTask(mLogin.text.toString(), mEmail.text.toString(), mPassphrase.text.toString()).execute()
        }
    }

    /**
     * Registers off the main thread. On success the result goes back and this screen finishes;
     * when the node refuses, the form stays open and shows the node's message.
     */
    inner class RegisterTask(private val mLogin: String, private val mEmail: String, private val mPassphrase: String) : AsyncTask<Void, Void, String?>() {

        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs in that order.
         */
        private var errorMessage: String? = null

        init {
            // Runs where the task is built, in the click listener on the main thread, so a second
            // tap can't start another registration before onPostExecute.
            mRegisterButton.isEnabled = false
        }

        override fun doInBackground(vararg params: Void): String? {
            try {
                return NodeApiLocator.api.register(mLogin, mEmail, mPassphrase)
            } catch (e: Exception) {
                // Any failure, including the node refusing the login, ends as a null address;
                // e.message may itself be null, which leaves the message view empty.
                errorMessage = e.message
                return null
            }
        }

        override fun onPostExecute(address: String?) {
            mRegisterButton.isEnabled = true
            if (address == null) {
                mMessage.text = errorMessage
                return
            }
            // The extras use the companion keys, so the caller must read them under the same
            // names.
            setResult(RESULT_OK, Intent()
                    .putExtra(USER_LOGIN, mLogin)
                    .putExtra(USER_EMAIL, mEmail)
                    .putExtra(USER_ADDRESS, address))
            finish()
        }
    }

    companion object {
        const val USER_LOGIN = "user.login"
        const val USER_EMAIL = "user.email"
        const val USER_ADDRESS = "user.address"
    }
}
