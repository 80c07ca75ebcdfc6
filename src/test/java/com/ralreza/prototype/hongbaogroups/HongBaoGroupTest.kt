/*
 * Robolectric tests that run a real NetModel against a local HongBaoServer. They check that the
 * presenter ignores repeat requests and drops results after detach, and that the activity shows
 * one fragment with its list rows, tap toasts and error after recreation. Replies arrive on worker
 * threads and reach the view only when the main looper is idled, so the waits combine sleeps with
 * idling.
 */
package com.ralreza.prototype.hongbaogroups

import android.widget.ListView
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroup
import com.ralreza.prototype.data.proto.RouteProto.Route
import com.ralreza.prototype.network.NetModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.HongBaoServer

@RunWith(RobolectricTestRunner::class)
class HongBaoGroupTest : HongBaoGroupContact.View {

    /**
     * Group 1 expires in 60 seconds, and group 2 expired 5 seconds ago.
     */
    private val server = HongBaoServer(60, -5)
    private val results = ArrayList<Any?>()
    private val presenter = HongBaoGroupPresenter(NetModel(), YHandler())

    override fun onGroupList(groups: List<HongBaoGroup>?, exception: Exception?) {
        results.add(groups ?: exception)
    }

    override fun onQueryRight(group: HongBaoGroup?, exception: Exception?) {
        // Failures are stored as message strings, so assertions can match texts such as No group
        // 9.
        results.add(group ?: exception?.message)
    }

    @After
    fun stopServer() = server.stop()

    private fun await(done: () -> Boolean) {
        // Polls up to 501 times with 10 ms sleeps, about five seconds, before the final assertion.
        for (i in 0..500) if (!done()) settle(10)
        assertTrue(done())
    }

    private fun settle(millis: Long) {
        Thread.sleep(millis)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun presenterFailsUnknownGroupIgnoresRepeatsAndDropsAfterDetach() {
        presenter.attach(this)
        presenter.queryRight(HongBaoGroup.newBuilder().setId(9).build())
        presenter.getGroupList()
        presenter.getGroupList()
        // Two results are expected: the failed query for group 9 and one list, since the duplicate
        // getGroupList must add nothing; the 300 ms settle then confirms that no late third result
        // arrives.
        await { results.size == 2 }
        settle(300)
        assertTrue("No group 9" in results && results.size == 2)
        presenter.getGroupList()
        await { results.size == 3 }
        presenter.getGroupList()
        // Sleeps without idling, so the reply is in flight or queued when detach runs, and it must
        // then be dropped.
        Thread.sleep(300)
        presenter.detach()
        settle(300)
        assertEquals(3, results.size)
        presenter.attach(this)
        presenter.getGroupList()
        await { results.size == 4 }
    }

    private fun open(route: Route?) = RuntimeEnvironment.getApplication().let {
        HongBaoGroupActivity.start(it, route)
        Robolectric.buildActivity(HongBaoGroupActivity::class.java, shadowOf(it).nextStartedActivity).setup()
    }

    @Test
    fun startOpensOneFragmentWithTheRoute() {
        val bytes = open(Route.getDefaultInstance()).get().fragmentManager.fragments[0].arguments.getByteArray("arg_base_route")
        assertEquals(Route.getDefaultInstance(), Route.parseFrom(bytes))
    }

    @Test
    fun screenListsGroupsShowsTapOutcomesAndErrorAfterRecreation() {
        val controller = open(null)
        val list = controller.get().fragmentManager.fragments[0].view as ListView
        await { list.count == 2 }
        val items = (0..1).joinToString { list.getItemAtPosition(it).toString() }
        // Group 1 must show between 30 and 69 seconds left, which allows for slow runs; group 2
        // shows a negative count such as -5s.
        assertTrue(items.matches(Regex("Group 1: [3-6]\\ds left, Group 2: -\\d+s left")))
        fun tap(position: Int, toast: String) {
            list.performItemClick(null, position, 0)
            await { ShadowToast.getTextOfLatestToast() == toast }
        }
        tap(0, "Group 1: detail")
        tap(1, "Group 2: no detail")
        server.stop()
        // With the server stopped, the connection fails and the exception's message is toasted.
        tap(0, "Connection refused")
        controller.recreate()
        assertEquals(1, controller.get().fragmentManager.fragments.size)
        // After recreation there must still be one fragment, and its new fetch also fails, giving
        // a fourth toast with the same text.
        await { ShadowToast.shownToastCount() == 4 && ShadowToast.getTextOfLatestToast() == "Connection refused" }
    }
}
