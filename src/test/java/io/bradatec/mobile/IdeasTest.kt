/*
 * Drives the idea screens through Phone against ShadowMobile's in-memory chain. Ideas are added
 * straight through NodeApiLocator.api after toMain has registered alice. The tests then check
 * ordering, search, adding and voting through the UI. Adding them after registration matters,
 * because the node's account is then alice, and ShadowMobile records that account as an idea's
 * creator and voter.
 */
package io.bradatec.mobile

import android.widget.ListView
import android.widget.SearchView
import io.bradatec.mobile.node.NodeApiLocator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class IdeasTest : AppTest() {

    /**
     * Titles in the adapter's current order, which after a search is the filtered order.
     */
    private fun titles(adapter: IdeaAdapter) = (0 until adapter.count).map { adapter.getItem(it)!!.title }

    /**
     * Clicks the row at this position in the top screen's ideas list, passing no row view.
     */
    private fun tap(position: Int) = phone.top.findViewById<ListView>(R.id.listViewIdeas)!!.performItemClick(null, position, 0)

    @Test
    fun mainScreenShowsTheAccountAndTheIdeasByNetScore() {
        toMain("alice")
        NodeApiLocator.api.newIdea("Bike racks", "Racks by the gym")
        NodeApiLocator.api.newIdea("Library hours", "Open at night")
        NodeApiLocator.api.newIdea("Solar roof", "Panels on the gym")
        // Idea 1 gets one down vote and idea 3 one up vote, so the net scores are 1 for Solar
        // roof, 0 for Library hours and -1 for Bike racks, the order asserted below.
        NodeApiLocator.api.downVoteIdea(1)
        NodeApiLocator.api.upVoteIdea(3)

        // Waits until all three ideas reach the adapter; they were added after registration, while
        // the main screen was already showing.
        val main = phone.waitFor<MainActivity> { it.ideaAdapter.count == 3 }
        assertEquals(listOf("Solar roof", "Library hours", "Bike racks"), titles(main.ideaAdapter))
        // 1000 is the opening balance that ShadowMobile's register pays a new account.
        assertEquals("Balance: 1000 TKN", phone.text(R.id.textViewBalance))
        assertTrue(phone.text(R.id.textViewYourAddress).startsWith("Node: alice\n"))

        // Row 0 holds the highest score, so this opens Solar roof.
        tap(0)
        phone.waitFor<IdeaVoteActivity> { phone.text(R.id.ideaTitle) == "Solar roof" }
        phone.back()
        phone.click(R.id.buttonIdeas)
        phone.waitFor<IdeaListActivity>()
        phone.back()
        phone.click(R.id.buttonTransactions)
        phone.waitFor<TransactionsActivity>()
        phone.back()
        phone.click(R.id.buttonNetwork)
        phone.waitFor<NetworkActivity>()
    }

    @Test
    fun listsAndSearchesTheIdeas() {
        toMain("alice")
        NodeApiLocator.api.newIdea("Solar roof", "Panels on the gym")
        NodeApiLocator.api.newIdea("Bike racks", "Racks under the roof")
        NodeApiLocator.api.newIdea("Library hours", "Open at night")
        phone.click(R.id.buttonIdeas)
        val list = phone.waitFor<IdeaListActivity> { it.ideaAdapter!!.count == 3 }

        // Submitting "roof" keeps Solar roof by its title and Bike racks by its description, in
        // their original order, and drops Library hours.
        list.findViewById<SearchView>(R.id.searchViewIdeas)!!.setQuery("roof", true)
        assertEquals(listOf("Solar roof", "Bike racks"), titles(list.ideaAdapter!!))

        // Taps index the filtered rows, so position 1 is Bike racks.
        tap(1)
        phone.waitFor<IdeaVoteActivity> { phone.text(R.id.ideaTitle) == "Bike racks" }
    }

    @Test
    fun addsAnIdeaAndShowsItsVoteScreen() {
        toMain("alice")
        phone.click(R.id.buttonIdeas)
        phone.waitFor<IdeaListActivity>()
        phone.click(R.id.buttonAddIdea)
        phone.waitFor<IdeaAddActivity>()
        phone.type(R.id.textArea_information, "Solar roof")
        phone.type(R.id.add_description, "Panels on the gym")
        phone.click(R.id.add_idea_button)

        // Saving the idea leads straight to its vote screen rather than back to the list.
        phone.waitFor<IdeaVoteActivity> { phone.text(R.id.ideaTitle) == "Solar roof" }
        assertEquals("Panels on the gym", phone.text(R.id.rowIdeaDescription))
        // The creator shown is the login that toMain registered.
        assertEquals("alice", phone.text(R.id.creatorTextView))
    }

    @Test
    fun votesUpAndDownOncePerIdea() {
        toMain("alice")
        NodeApiLocator.api.newIdea("Solar roof", "Panels on the gym")
        NodeApiLocator.api.newIdea("Bike racks", "Racks under the roof")
        phone.click(R.id.buttonIdeas)
        phone.waitFor<IdeaListActivity> { it.ideaAdapter!!.count == 2 }

        tap(0)
        phone.waitFor<IdeaVoteActivity> { phone.text(R.id.ideaTitle) == "Solar roof" }
        phone.click(R.id.ideaVotePlus)
        // The plus count goes from 0 to 1 once the vote screen shows the new vote.
        phone.waitFor<IdeaVoteActivity> { phone.text(R.id.ideaVotePlusCount) == "1" }
        // a second vote by the same account is refused
        phone.click(R.id.ideaVoteMinus)
        // Checked on the node, since a refused vote may change nothing on the screen.
        assertEquals(0, NodeApiLocator.api.getIdea(1).downVotesCount)
        phone.back()

        tap(1)
        phone.waitFor<IdeaVoteActivity> { phone.text(R.id.ideaTitle) == "Bike racks" }
        phone.click(R.id.ideaVoteMinus)
        // Down votes show as a negative count, so one down vote reads "-1".
        phone.waitFor<IdeaVoteActivity> { phone.text(R.id.ideaVoteMinusCount) == "-1" }
        assertEquals("0", phone.text(R.id.ideaVotePlusCount))
    }
}
