/*
 * Covers registration from a fresh install. An empty login is refused with a message, and a valid
 * one then saves the user file. Backing out of the form saves nothing, and a saved user that the
 * chain doesn't know is dropped and sent back to registration.
 */
package io.bradatec.mobile

import com.fasterxml.jackson.databind.ObjectMapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

class RegisterTest : AppTest() {

    @Test
    fun registersTheUserAndGoesOnToTheMainScreen() {
        phone.start()
        // An empty login makes the node throw, so the form stays open and shows the error.
        register("")
        phone.waitFor<RegisterActivity> { phone.text(R.id.registerMessage).isNotEmpty() }

        register("alice", "alice@example.org", "secret")
        phone.waitFor<MainActivity> { it.mTextViewAddress.text.endsWith("Account: alice") }
        // The saved file keeps the email under "mail".
        val saved = ObjectMapper().readTree(File(phone.app.filesDir, USER_CONTEXT_JSON))
        assertEquals("alice", saved["login"].asText())
        assertEquals("alice@example.org", saved["mail"].asText())
        assertTrue(saved["address"].asText().isNotEmpty())
    }

    @Test
    fun backingOutOfTheRegisterScreenSavesNoUser() {
        phone.start()
        phone.waitFor<RegisterActivity>()
        phone.back()
        phone.waitFor<LoadingActivity>()
        assertFalse(File(phone.app.filesDir, USER_CONTEXT_JSON).exists())
    }

    @Test
    fun savedUserThatTheChainDoesNotKnowRegistersAgain() {
        // A user file whose login the new chain has never registered.
        File(phone.app.filesDir, USER_CONTEXT_JSON).writeText("""{"login":"ghost","mail":"ghost@example.org","address":"0x1"}""")
        phone.start()
        phone.waitFor<RegisterActivity>()
        assertFalse(File(phone.app.filesDir, USER_CONTEXT_JSON).exists())
    }
}
