/*
 * Prints the first screen a user would stop at, skipping LoadingActivity, after about a second
 * more of steps.
 */
package io.bradatec.mobile

import android.app.Activity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app as a user would, from its launcher activity, and prints the first screen that
 * waits for the user: `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    @Test
    fun start() {
        val phone = Phone().start()
        phone.waitFor<Activity> { it !is LoadingActivity }
        // a moment for the screen's first refresh
        repeat(50) {
            phone.step()
            Thread.sleep(20)
        }
        println("${phone.top.javaClass.simpleName}\n${phone.texts()}")
        phone.close()
    }
}
