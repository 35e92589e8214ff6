/*
 * Holds one idea row's four text views, so IdeaAdapter looks each one up only once per row.
 */
package io.bradatec.mobile

import android.widget.TextView

data class IdeaViewHolder(val title: TextView, val description: TextView, val votePlusCount: TextView, val voteMinusCount: TextView)
