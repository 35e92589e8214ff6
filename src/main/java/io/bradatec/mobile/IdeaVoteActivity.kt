/*
 * Shows one idea with its vote counts, creator, creation date and the user's token balance, and
 * lets the user vote it up or down through the node API. The idea number arrives as an intent
 * extra keyed by IDEA. A Timer polls the node on a background thread once a second and posts the
 * results through a Handler, so views are only written on the UI thread. scheduleRefresh replaces
 * any running timer, onResume restarts polling and onStop cancels it.
 */
package io.bradatec.mobile

import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import io.bradatec.mobile.node.NodeApiLocator
import java.text.SimpleDateFormat
import java.util.Timer
import java.util.TimerTask

/**
 * Intent extra key under which callers pass the idea number; a missing extra yields idea 0.
 */
val IDEA = "idea"

class IdeaVoteActivity : AppCompatActivity() {

    var ideaNo: Int? = null
    var mTextViewBalance: TextView? = null
    var ideaTitle: TextView? = null
    var ideaDescription: TextView? = null
    var ideaVoteMinusCount: TextView? = null
    private var ideaVoteMinus: ImageView? = null
    private var ideaVotePlus: ImageView? = null
    var ideaVotePlusCount: TextView? = null
    var creatorTextView: TextView? = null
    var ideaCreationDate: TextView? = null

    private var timer: Timer? = null
    /**
     * Created while the activity is constructed on the main thread, so posted blocks run on that
     * thread's looper; the timer task relies on this to update views.
     */
    val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_idea_vote)
        ideaNo = intent.getIntExtra(IDEA, 0)

        mTextViewBalance = findViewById(R.id.textViewBalance)
        ideaTitle = findViewById(R.id.ideaTitle)
        ideaDescription = findViewById(R.id.rowIdeaDescription)
        ideaVoteMinusCount = findViewById(R.id.ideaVoteMinusCount)
        ideaVoteMinus = findViewById(R.id.ideaVoteMinus)
        ideaVotePlus = findViewById(R.id.ideaVotePlus)
        ideaVotePlusCount = findViewById(R.id.ideaVotePlusCount)
        creatorTextView = findViewById(R.id.creatorTextView)
        ideaCreationDate = findViewById(R.id.ideaCreationDate)

        // A vote only sends the request; the new counts appear once a later poll reads them back.
        ideaVotePlus!!.setOnClickListener({
            try {
                NodeApiLocator.api.upVoteIdea(ideaNo!!)
            } catch (ex: Exception) {
                Log.e(LOG_GO, "error on vote view " + ex)
            }
        })

        ideaVoteMinus!!.setOnClickListener({
            try {
                NodeApiLocator.api.downVoteIdea(ideaNo!!)
            } catch (ex: Exception) {
                Log.e(LOG_GO, "error on vote view " + ex)
            }
        })

        scheduleRefresh()
    }

    /**
     * Cancels any earlier timer before creating a new one, so calls from both onCreate and
     * onResume leave a single poll loop; the task runs at once (delay 0) and then every 1000 ms.
     */
    fun scheduleRefresh() {
        clearTimer()
        timer = Timer()
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                try {
                    // Both node reads happen off the UI thread; if either throws, that tick is
                    // logged and skipped, and the next tick tries again.
                    val idea = NodeApiLocator.api.getIdea(ideaNo!!)
                    val balance = NodeApiLocator.api.myBalance
                    handler.post {
                        // A balance of 12 shows as "12 TKN", while zero or a negative value shows
                        // as Unknown.
                        val balanceStr = if (balance > 0) balance.toString() + " TKN" else "Unknown"
                        mTextViewBalance!!.text = getString(R.string.balanceText, balanceStr)
                        ideaTitle!!.text = idea.title
                        ideaDescription!!.text = idea.description
                        // Down votes get a leading minus only when non-zero: 3 becomes "-3", while
                        // 0 stays "0".
                        ideaVoteMinusCount!!.text = (if (idea.downVotesCount > 0) "-" else "") + idea.downVotesCount
                        ideaVotePlusCount!!.text = "" + idea.upVotesCount
                        creatorTextView!!.text = idea.creator
                        ideaCreationDate!!.text = SimpleDateFormat("yyyy-MM-dd HH:mm").format(idea.createdAt)
                    }
                } catch (ex: Exception) {
                    Log.e(LOG_GO, "error on vote view " + ex)
                }
            }
        }, 0, 1000)
    }

    override fun onResume() {
        super.onResume()
        Log.i(LOG_USER_CONTEXT, "onResume")
        scheduleRefresh()
    }

    override fun onStop() {
        super.onStop()
        // Stops polling while the activity is not visible; onResume starts it again.
        clearTimer()
    }

    fun clearTimer() {
        if (timer != null) {
            Log.i(LOG_USER_CONTEXT, "Cancelling timer")
            timer!!.cancel()
            timer!!.purge()
        }
    }
}
