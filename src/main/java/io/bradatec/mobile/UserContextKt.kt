package io.bradatec.mobile

/**
 * File names resolved relative to the application's filesDir.
 */
val USER_CONTEXT_JSON = "userContext.json"

val CONNECTED_SUCCESS = "node.connected.success"
