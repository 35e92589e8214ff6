/*
 * Shows the user's token balance, a list of transactions and a picker of accounts to send to, and
 * keeps them current by polling the node API every five seconds. scheduleRefresh starts a Timer
 * whose task fetches the balance, transactions and accounts off the main thread. It then posts one
 * Runnable through handler that rewrites the text view and both adapters on the main thread.
 * onCreate and onResume both start polling and onStop cancels it; clearTimer runs first each time,
 * so a second Timer never runs beside the first. Sends go through SendTask, which greys out the
 * send button until the node call returns.
 */
package io.bradatec.mobile

import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import io.bradatec.mobile.node.NodeApiLocator
import java.util.Timer
import java.util.TimerTask

class TransactionsActivity : AppCompatActivity() {

    private var mBalanceTextView: TextView? = null
    private var mAmount: TextView? = null
    private var mSpinnerAccounts: Spinner? = null
    private var mSend: Button? = null

    private var mListViewTransactions: ListView? = null

    internal var spinnerAdapter: ArrayAdapter<String>? = null
    internal var transactionsAdapter: TransactionAdapter? = null

    /**
     * Created along with the activity, so it is bound to the main thread's looper and the Runnable
     * it runs may touch views.
     */
    internal val handler = Handler()
    private var timer: Timer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transactions)

        mBalanceTextView = findViewById(R.id.textViewBalance)
        mSpinnerAccounts = findViewById(R.id.spinnerAccounts)
        mAmount = findViewById(R.id.sendAmount)
        mSend = findViewById(R.id.send)

        mListViewTransactions = findViewById(R.id.listViewTransactions)


        // Starts empty; the first refresh fills it with the account addresses from the node.
        spinnerAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, ArrayList())
        spinnerAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        mSpinnerAccounts!!.adapter = spinnerAdapter


        mSend!!.setOnClickListener {
            // The spinner stays empty until the first refresh fills it. An amount that is not a
            // number sends nothing.
            val amount = mAmount!!.text.toString().toLongOrNull()
            if (mSpinnerAccounts!!.selectedItem != null && amount != null) {
                SendTask(mSpinnerAccounts!!.selectedItem as String, amount).execute()
            }
        }


        transactionsAdapter = TransactionAdapter(this, ArrayList())
        mListViewTransactions!!.adapter = transactionsAdapter

        scheduleRefresh()
    }

    /**
     * Public, so it can be called again to restart polling; the first run fires at once (delay 0),
     * then every 5000 ms.
     */
    fun scheduleRefresh() {
        clearTimer()
        timer = Timer()
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                // Catching here keeps an exception from leaving run, which would end the Timer
                // thread; a failed fetch is logged and the next tick tries again.
                try {
                    val balance = NodeApiLocator.api.myBalance
                    val transactions = NodeApiLocator.api.transactions
                    val accounts = NodeApiLocator.api.accounts
                    handler.post(object : Runnable {
                        override fun run() {
                            var balanceStr = "Unknown"
                            // A balance of zero or below shows as Unknown, so 250 reads "250 TKN"
                            // but 0 reads "Unknown".
                            if (balance > 0) {
                                balanceStr = balance.toString() + " TKN"
                            }
                            mBalanceTextView!!.text = getString(R.string.balanceText, balanceStr)

                            // Clearing before adding replaces the lists wholesale on each tick
                            // instead of appending the same entries again.
                            spinnerAdapter!!.clear()
                            for (address in accounts) {
                                spinnerAdapter!!.add(address)
                            }
                            spinnerAdapter!!.notifyDataSetChanged()

                            transactionsAdapter!!.clear()
                            transactionsAdapter!!.addAll(transactions)
                            transactionsAdapter!!.notifyDataSetChanged()
                        }
                    })
                } catch (e: Exception) {
                    Log.e(LOG_GO, "error on transactions view " + e, e)
                }

            }
        }, 0, 5000)
    }

    override fun onResume() {
        super.onResume()
        Log.i(LOG_USER_CONTEXT, "onResume")
        scheduleRefresh()
    }

    override fun onStop() {
        super.onStop()
        clearTimer()
    }

    /**
     * cancel stops future runs and purge drops the cancelled tasks; the field keeps the dead Timer
     * until scheduleRefresh replaces it.
     */
    fun clearTimer() {
        if (timer != null) {
            timer!!.cancel()
            timer!!.purge()
        }
    }

    /**
     * Built from the click listener on the main thread, so the init block may disable the button;
     * onPostExecute re-enables it whether or not the send worked.
     */
    inner class SendTask(private val mTo: String, private val mAmount: Long) : AsyncTask<Void, Void, Boolean>() {


        private var errorMessage: String? = null

        init {
            mSend!!.isEnabled = false
        }

        override fun doInBackground(vararg params: Void): Boolean? {
            try {
                NodeApiLocator.api.send(mTo, mAmount)
                return true
            } catch (e: Exception) {
                // Kept for onPostExecute, which runs on the main thread after doInBackground
                // returns and shows it in a toast when the send fails.
                errorMessage = e.message
                return false
            }

        }

        override fun onPostExecute(success: Boolean?) {
            mSend!!.isEnabled = true
            if (success == false) {
                Toast.makeText(this@TransactionsActivity, errorMessage, Toast.LENGTH_LONG).show()
            }
        }

        override fun onCancelled() {

        }
    }
}
