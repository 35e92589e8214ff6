/*
 * Fills one row_transaction view for each NodeApi.Transaction in a ListView. It reuses convertView
 * when the list passes one and caches the row's TextViews in a TransactionViewHolder kept in the
 * view's tag, so findViewById runs only when a row view is first inflated.
 */
package io.bradatec.mobile

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import io.bradatec.mobile.node.NodeApi
import java.text.SimpleDateFormat

/**
 * Shows a transaction a row, inflating row_transaction itself as IdeaAdapter does with row_idea.
 */
class TransactionAdapter(context: Context, transactions: List<NodeApi.Transaction>) :
        ArrayAdapter<NodeApi.Transaction>(context, 0, transactions) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.row_transaction, parent, false)

        // A recycled row already carries its holder in its tag; a new row gets one built and
        // stored here.
        val viewHolder = view.tag as TransactionViewHolder? ?: TransactionViewHolder(
                view.findViewById(R.id.rowTransactionDate) as TextView,
                view.findViewById(R.id.rowTransactionFrom) as TextView,
                view.findViewById(R.id.rowTransactionTo) as TextView,
                view.findViewById(R.id.rowTransactionAmount) as TextView,
                view.findViewById(R.id.rowTransactionPurpose) as TextView).apply { view.tag = this }

        val transaction = getItem(position)!!

        // A new formatter for each row, with 24-hour HH, in the default time zone and locale.
        viewHolder.date.text = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(transaction.date)
        viewHolder.from.text = "From: ${transaction.from}"
        viewHolder.to.text = "To: ${transaction.to}"
        // The amount shows as its plain value followed by TKN, so 250 gives "250 TKN".
        viewHolder.amount.text = "${transaction.amount} TKN"
        viewHolder.purpose.text = transaction.purpose
        return view
    }

}
