package io.bradatec.mobile

import android.widget.TextView

/**
 * Holds a row's five TextViews, stored in the row view's tag by TransactionAdapter.
 */
data class TransactionViewHolder(val date: TextView, val from: TextView, val to: TextView, val amount: TextView, val purpose: TextView)
