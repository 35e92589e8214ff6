@file:JvmName("IdeaVoteActivityKt")

package io.bradatec.mobile

/**
 * Intent extra key holding the idea number for IdeaVoteActivity.
 */
val IDEA = "idea"
