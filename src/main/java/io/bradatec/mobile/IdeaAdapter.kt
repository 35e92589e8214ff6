/*
 * Binds a list of ideas to list rows for a ListView. A row is inflated from row_idea only when no
 * recycled view is passed in, and its four text views are cached in an IdeaViewHolder stored on
 * the view's tag, so each rebind skips the findViewById lookups.
 */
package io.bradatec.mobile

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import io.bradatec.mobile.node.NodeApi

class IdeaAdapter(context: Context, ideas: List<NodeApi.Idea>) :
        ArrayAdapter<NodeApi.Idea>(context, 0, ideas) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Passing false keeps the new row out of parent, because the ListView attaches the row
        // itself.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.row_idea, parent, false)


        // A recycled row already carries its holder in tag. A freshly inflated row gets one built
        // and attached through apply, so each row view is searched once.
        val viewHolder = view.tag as IdeaViewHolder? ?: IdeaViewHolder(
                view.findViewById(R.id.rowIdeaTitle) as TextView,
                view.findViewById(R.id.rowIdeaDescription) as TextView,
                view.findViewById(R.id.rowIdeaVotePlusCount) as TextView,
                view.findViewById(R.id.rowIdeaVoteMinusCount) as TextView).apply { view.tag = this }


        val idea = getItem(position)

        viewHolder.title.text = idea.title
        viewHolder.description.text = idea.description
        viewHolder.votePlusCount.text = idea.upVotesCount.toString()
        val downVotesCount = idea.downVotesCount
        // Down votes get a leading minus only when positive, so 3 shows as "-3" while 0 stays "0".
        viewHolder.voteMinusCount.text = "${if(downVotesCount > 0) "-" else ""}${downVotesCount}"
        return view
    }

}
