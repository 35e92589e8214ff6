/*
 * Checks the network screen: the status text it builds from the node, that it keeps refreshing
 * after the app leaves for the home screen and comes back, and its two reset buttons. One reset
 * removes the saved user and goes back to registration; the other resets the local chain and
 * reconnects the saved user.
 */
package io.bradatec.mobile

import io.bradatec.mobile.node.NodeApiLocator
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

class NetworkTest : AppTest() {

    private fun toNetwork() {
        toMain("alice")
        phone.click(R.id.buttonNetwork)
        phone.waitFor<NetworkActivity>()
    }

    @Test
    fun showsTheNodeStatus() {
        toNetwork()
        // Waits for the first refresh that names the node, then reads the text once.
        val info = phone.waitFor<NetworkActivity> { phone.text(R.id.textViewNetworkInfo).startsWith("Node: alice\n") }
                .let { phone.text(R.id.textViewNetworkInfo) }
        // Any height from 1 up matches, since ShadowMobile's height grows with the clock.
        assertTrue(info, Regex("Block height: [1-9]").containsMatchIn(info))
        assertTrue(info, info.contains("Validator: no\n"))
        // The peers are the daemon list passed to connect, which ShadowMobile keeps as given.
        assertTrue(info, info.endsWith("Peers (2): http://X.Y.Z.81:10110,http://X.Y.Z.174:10210"))

        // back from the home screen, the status goes on refreshing
        phone.leaveAndReturn()
        val shown = phone.text(R.id.textViewNetworkInfo)
        // Five seconds for the text to change; a refresh that had stopped would leave it as it
        // was.
        phone.waitFor<NetworkActivity>(5) { phone.text(R.id.textViewNetworkInfo) != shown }
    }

    @Test
    fun resetAllBringsBackTheRegisterScreen() {
        toNetwork()
        phone.click(R.id.resetAll)
        phone.waitFor<RegisterActivity>()
        assertFalse(File(phone.app.filesDir, USER_CONTEXT_JSON).exists())
    }

    @Test
    fun resetOfTheLocalChainReconnectsTheSavedUser() {
        toNetwork()
        phone.click(R.id.resetBlockchainDb)
        phone.waitFor<LoadingActivity>()
        phone.waitFor<MainActivity> { it.mTextViewAddress.text.endsWith("Account: alice") }
        assertTrue(NodeApiLocator.api.isConnected)
    }
}
