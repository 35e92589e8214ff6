/*
 * Holds the user's login, mail and address, saved as JSON in userContext.json under filesDir, plus
 * a separate empty marker file that records whether the last node connection worked. load
 * overwrites this instance's fields from the file in place, and write serializes the instance
 * back. The marker's presence is the flag: onConnectionSuccess creates it, notConnected deletes it
 * and lastConnectionSuccess checks for it.
 */
package io.bradatec.mobile

import android.util.Log
import com.fasterxml.jackson.databind.ObjectMapper
import java.io.File
import java.io.IOException
import org.apache.commons.io.FileUtils

val USER_CONTEXT_JSON = "userContext.json"

val CONNECTED_SUCCESS = "node.connected.success"

data class UserContext(
        val filesDir: File,
        var login: String? = "",
        var mail: String? = "",
        var address: String? = ""
) {
    fun load(): Boolean {
        val f = File(filesDir, USER_CONTEXT_JSON)
        if (f.exists()) {
            Log.i(LOG_USER_CONTEXT, "Loading user context from file")
            try {
                val json = FileUtils.readFileToString(f, "UTF-8")
                Log.i(LOG_USER_CONTEXT, "Loaded user context from file:\n$json")
                val ob = ObjectMapper()
                // Updates this instance instead of building a new one, so keys missing from the
                // file keep their current values; Jackson parse errors are IOExceptions and fall
                // into the catch below.
                ob.readerForUpdating(this).readValue<Any>(json)
                Log.i(LOG_USER_CONTEXT, "User context from file:\n$this")
                return true
            } catch (e: IOException) {
                Log.e(LOG_USER_CONTEXT, "Unable to load user context: $e", e)
                return false
            }

        } else {
            Log.i(LOG_USER_CONTEXT, "User context file does not exist")
            return false
        }
    }

    fun write() {
        val f = File(filesDir, USER_CONTEXT_JSON)
        try {
            val json = ObjectMapper().writeValueAsString(this)
            Log.i(LOG_USER_CONTEXT, "Saving user context to file:\n$json")
            FileUtils.writeStringToFile(f, json, "UTF-8")
        } catch (e: IOException) {
            // Unlike load, which reports failure through its return value, a failed write is
            // thrown unchecked to the caller.
            throw RuntimeException("Unable to write file: " + e, e)
        }

    }

    fun notConnected() {
        File(filesDir, CONNECTED_SUCCESS).delete()
    }

    @Throws(IOException::class)
    fun onConnectionSuccess() {
        File(filesDir, CONNECTED_SUCCESS).createNewFile()
    }

    fun lastConnectionSuccess(): Boolean {
        return File(filesDir, CONNECTED_SUCCESS).exists()
    }


}
