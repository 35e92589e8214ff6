/*
 * Shows the local node's address, account and token balance and a list of ideas, and opens the
 * ideas, transactions, network and vote screens. A java.util.Timer reads the balance and ideas off
 * the main thread every 5000 ms, then posts a Runnable through the main-thread handler that
 * rewrites the two text views and refills the shared idea adapter. scheduleRefresh runs from both
 * onCreate and onResume, and each call first cancels the previous timer. onStop cancels the timer
 * without clearing the field.
 */
package io.bradatec.mobile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import io.bradatec.mobile.node.NodeApi
import io.bradatec.mobile.node.NodeApiLocator
import java.util.TimerTask

class MainActivity : Activity() {
    private lateinit var mIdeasButton: Button
    private lateinit var mNetworkButton: Button
    private lateinit var mTransactionsButton: Button
    lateinit var mTextViewAddress: TextView
    lateinit var mTextViewBalance: TextView
    private lateinit var mListViewIdeas: ListView
    /**
     * Starts empty; only the posted refresh Runnable replaces its contents, and item clicks read
     * from it.
     */
    lateinit var ideaAdapter: IdeaAdapter
    /**
     * Holds the single live refresh timer; clearTimer cancels it but leaves the reference in
     * place.
     */
    private var timer: java.util.Timer? = null
    /**
     * Created during construction on the main thread, so posted Runnables run where views may be
     * touched.
     */
    internal val handler = android.os.Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.i("Android", "onCreate")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        mIdeasButton = findViewById(R.id.buttonIdeas) as Button
        mIdeasButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(this@MainActivity, IdeaListActivity::class.java)
                startActivity(intent)
            }
        })

        mTransactionsButton = findViewById(R.id.buttonTransactions) as Button
        mTransactionsButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(this@MainActivity, TransactionsActivity::class.java)
                startActivity(intent)
            }
        })

        mNetworkButton = findViewById(R.id.buttonNetwork) as Button
        mNetworkButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(this@MainActivity, NetworkActivity::class.java)
                startActivity(intent)
            }
        })

        mTextViewAddress = findViewById(R.id.textViewYourAddress) as TextView
        mTextViewBalance = findViewById(R.id.textViewBalance) as TextView
        mListViewIdeas = findViewById(R.id.listViewIdeas) as ListView

        // The list view reads ideas from this adapter, and the refresh and click handlers share
        // it.
        ideaAdapter = IdeaAdapter(this, ArrayList())
        mListViewIdeas.adapter = ideaAdapter

        mListViewIdeas.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val intent = Intent(this@MainActivity, IdeaVoteActivity::class.java)
                // Passes the idea number as an Int under IDEA. A Long above Int.MAX_VALUE would
                // wrap when converted.
                intent.putExtra(IDEA, (ideaAdapter.getItem(position) as NodeApi.Idea).ideaNo.toInt())
                startActivity(intent)
            }
        }
        scheduleRefresh()
    }

    /**
     * Cancels any existing timer first, so a call from onResume after onCreate leaves one running,
     * not two. The first run starts at once (delay 0).
     */
    fun scheduleRefresh() {
        clearTimer()
        this.timer = java.util.Timer()
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                try {
                    // These two node calls run on the timer's background thread; only their
                    // results go into the posted Runnable.
                    val myBalance = NodeApiLocator.api.myBalance
                    val ideas = NodeApiLocator.api.getIdeas()

                    // The catch below covers only the fetch and the post. An exception thrown
                    // inside this Runnable reaches the main thread and is not caught here.
                    handler.post(object : Runnable {
                        override fun run() {
                            mTextViewAddress.text = getString(R.string.view_address, NodeApiLocator.api.nodeName, NodeApiLocator.api.nodeAddress,
                                    NodeApiLocator.api.myAccount)

                            val myBalanceText: String
                            // Zero and negative balances both show "Unknown". For example, 0 gives
                            // "Unknown" and 12 gives "12 TKN".
                            if (myBalance > 0) {
                                myBalanceText = myBalance.toString() + " TKN"
                            } else {
                                myBalanceText = "Unknown"
                            }

                            mTextViewBalance.text = getString(R.string.balanceText, myBalanceText)

                            // Clears before adding, so each refresh shows exactly the latest
                            // fetched list rather than appending to it.
                            ideaAdapter.clear()
                            ideaAdapter.addAll(ideas)
                            ideaAdapter.notifyDataSetChanged()
                        }
                    })
                } catch (e: Exception) {
                    // A failed fetch skips this round; the timer keeps running and tries again
                    // 5000 ms later.
                    Log.e(LOG_GO, "error on main view " + e)
                }

            }
        }, 0, 5000)
    }

    /*
        Registers regular job to update UI
    */
    override fun onResume() {
        super.onResume()
        Log.i(LOG_USER_CONTEXT, "onResume")
        /* schedule regular refresh of some values */
        scheduleRefresh()
    }

    override fun onStop() {
        super.onStop()
        clearTimer()
    }

    /**
     * Does nothing when no timer was ever created; purge then drops the cancelled task from the
     * timer's queue.
     */
    fun clearTimer() {
        if (timer != null) {
            Log.i(LOG_USER_CONTEXT, "Cancelling timer")
            timer!!.cancel()
            timer!!.purge()
        }
    }
}
