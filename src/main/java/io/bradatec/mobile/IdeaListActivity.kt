/*
 * Lists the ideas that match a search query and keeps the list current. A Timer fires every 5
 * seconds and posts a reload to the main thread through handler. Submitting a search stores
 * searchQuery and reloads at once, so later ticks use the new query. Tapping a row opens
 * IdeaVoteActivity, and the add button opens IdeaAddActivity. The timer is started in onCreate and
 * again in onResume, and it is cancelled in onStop.
 */
package io.bradatec.mobile

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.widget.AdapterView
import android.widget.Button
import android.widget.ListView
import android.widget.SearchView
import io.bradatec.mobile.node.NodeApi
import io.bradatec.mobile.node.NodeApiLocator
import java.util.Timer
import java.util.TimerTask

class IdeaListActivity : AppCompatActivity() {

    private var mListViewIdeas: ListView? = null

    private var mButtonAddIdea: Button? = null
    private var mSearchIdeas: SearchView? = null

    var ideaAdapter: IdeaAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_idea_list)

        mListViewIdeas = findViewById(R.id.listViewIdeas)
        mSearchIdeas = findViewById(R.id.searchViewIdeas)
        mButtonAddIdea = findViewById(R.id.buttonAddIdea)

        mSearchIdeas!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // The query is stored before reloading, so the periodic refresh keeps showing this
                // query's results.
                searchQuery = query
                with(ideaAdapter!!) {
                    clear()
                    addAll(NodeApiLocator.api.searchIdeas(searchQuery))
                }
                return true
            }

            // Returning true with no action means typing alone never filters the list; only
            // submitting does.
            override fun onQueryTextChange(newText: String): Boolean {
                return true
            }
        })

        // The list must be mutable, because ArrayAdapter's clear and addAll change the backing
        // list. The first timer tick fills it.
        ideaAdapter = IdeaAdapter(this, mutableListOf<NodeApi.Idea>())
        mListViewIdeas!!.adapter = ideaAdapter
        mListViewIdeas!!.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val intent = Intent(this, IdeaVoteActivity::class.java)
            // Only the idea number goes into the IDEA extra here, as an Int, as IdeaAddActivity
            // does with the number that newIdea returns.
            intent.putExtra(IDEA, ideaAdapter!!.getItem(position).ideaNo.toInt())
            startActivity(intent)
        }


        mButtonAddIdea!!.setOnClickListener {
            val intent = Intent(this, IdeaAddActivity::class.java)
            startActivity(intent)
        }

        scheduleRefresh()

    }

    /**
     * Reloads the idea list for the current search query every 5 seconds.
     */
    fun scheduleRefresh() {
        // Any running timer is cancelled first, so the calls from both onCreate and onResume leave
        // one active timer.
        clearTimer()
        timer = Timer()
        // A delay of 0 loads the list at once, then the load repeats every 5000 ms.
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                // The TimerTask runs on the Timer's own thread. Posting to handler, which was
                // created on the main thread, moves the search and the adapter changes onto the UI
                // thread.
                handler.post {
                    with(ideaAdapter!!) {
                        clear()
                        addAll(NodeApiLocator.api.searchIdeas(searchQuery))
                    }
                    ideaAdapter!!.notifyDataSetChanged()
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
     * cancel stops further ticks and purge drops cancelled tasks from the queue. timer keeps its
     * reference, and cancelling an already cancelled Timer has no effect.
     */
    fun clearTimer() {
        if (timer != null) {
            Log.i(LOG_USER_CONTEXT, "Cancelling timer")
            timer!!.cancel()
            timer!!.purge()
        }
    }

    internal val handler = Handler()
    private var timer: Timer? = null

    /**
     * Stays empty until a search is submitted; every reload passes it to searchIdeas.
     */
    var searchQuery = ""

}
