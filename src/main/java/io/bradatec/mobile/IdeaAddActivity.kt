/*
 * Form screen for a new idea. Pressing the add button sends the entered title and description
 * through NodeApiLocator.api.newIdea, opens IdeaVoteActivity with the result and closes the form.
 */
package io.bradatec.mobile

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import io.bradatec.mobile.node.NodeApiLocator

class IdeaAddActivity : AppCompatActivity() {


    private var ideaDescription: EditText? = null
    private var ideaTitle: TextView? = null
    private var mButtonAdd: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_idea_add)

        mButtonAdd = findViewById(R.id.add_idea_button)
        ideaTitle = findViewById(R.id.textArea_information)
        ideaDescription = findViewById(R.id.add_description)



        mButtonAdd!!.setOnClickListener {
            // Prefixing "" turns each field's CharSequence into a String. The call runs on the
            // click handler's thread, which is the main thread.
            val newIdea = NodeApiLocator.api.newIdea("" + ideaTitle!!.text!!, "" + ideaDescription!!.text!!)
            val intent = Intent(this@IdeaAddActivity, IdeaVoteActivity::class.java)
            // The value from newIdea is passed under the same IDEA key the list screen uses when a
            // row is tapped.
            intent.putExtra(IDEA, newIdea )
            startActivity(intent)
            // finish() removes this form from the back stack, so Back from the vote screen skips
            // it.
            finish()
        }

    }

}
