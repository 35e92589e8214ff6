/*
 * Sends tokens from alice to bob on the transactions screen. It checks the new balance and the
 * newest listed transaction, then a refused overdraft that changes nothing, and an empty amount
 * that leaves the send button enabled.
 */
package io.bradatec.mobile

import android.widget.Button
import android.widget.Spinner
import io.bradatec.mobile.node.NodeApiLocator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import java.math.BigInteger

class TransactionsTest : AppTest() {

    @Test
    fun sendsToAnotherAccount() {
        // another user's account on the chain
        NodeApiLocator.api.register("bob", "bob@example.org", "secret")
        toMain("alice")
        phone.click(R.id.buttonTransactions)
        // Only bob is offered, though the node's account list also holds the chain's account and
        // alice.
        val screen = phone.waitFor<TransactionsActivity> { it.spinnerAdapter!!.count == 1 }
        assertEquals("bob", screen.spinnerAdapter!!.getItem(0))

        screen.findViewById<Spinner>(R.id.spinnerAccounts)!!.setSelection(0)
        phone.type(R.id.sendAmount, "250")
        phone.click(R.id.send)
        // 1000 - 250 = 750.
        phone.waitFor<TransactionsActivity> { phone.text(R.id.textViewBalance) == "Balance: 750 TKN" }
        val newest = screen.transactionsAdapter!!.getItem(0)!!
        assertEquals(listOf("alice", "bob", BigInteger.valueOf(250)), listOf(newest.from, newest.to, newest.amount))
        val count = screen.transactionsAdapter!!.count

        // 751 is one more than the balance, so the node refuses it with the message that the toast
        // shows.
        phone.type(R.id.sendAmount, "751")
        phone.click(R.id.send)
        // The button is enabled again once the failed send has finished.
        phone.waitFor<TransactionsActivity> { it.findViewById<Button>(R.id.send)!!.isEnabled }
        assertEquals("The balance is too low", ShadowToast.getTextOfLatestToast())
        assertEquals(750, NodeApiLocator.api.myBalance)
        // Neither the balance nor the number of transactions changes.
        assertEquals(count, NodeApiLocator.api.transactions.size)

        // an empty amount sends nothing
        phone.type(R.id.sendAmount, "")
        phone.click(R.id.send)
        assertTrue(screen.findViewById<Button>(R.id.send)!!.isEnabled)
    }
}
