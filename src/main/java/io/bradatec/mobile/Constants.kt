/*
 * Top-level log tag strings and a registration result code.
 */
package io.bradatec.mobile

val LOG_APPLICATION = "log.app"
val LOG_GO = "log.userContext"
val LOG_USER_CONTEXT = "log.userContext"

val REGISTER_SUCCESSFUL = 1
