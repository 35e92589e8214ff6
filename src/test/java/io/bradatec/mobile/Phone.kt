/*
 * Imitates a phone for Robolectric tests by keeping its own back stack of ActivityControllers.
 * start launches the launcher activity. step idles the main looper, launches any activity that the
 * top screen started and tears down finished ones, handing their results to whichever screen is
 * then on top. waitFor repeats step until a predicate holds or time runs out, and the other
 * helpers act on the top screen's views. AppTest gives each test a new ShadowMobile chain before
 * it runs and closes every screen after it.
 */
package io.bradatec.mobile

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import mobile.ShadowMobile
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Does the phone's part under Robolectric: starts the app's launcher activity and each activity
 * that a screen starts, hands a result back where one was asked for, and runs the main looper
 * while the app's background tasks and timers go on.
 */
class Phone {

    /**
     * A requestCode of -1 marks a screen that was started without asking for a result.
     */
    private class Screen(val controller: ActivityController<out Activity>, val requestCode: Int)

    private val screens = mutableListOf<Screen>()
    val app = RuntimeEnvironment.getApplication()!!
    /**
     * Throws once screens is empty, so every helper needs start to have run.
     */
    val top: Activity get() = screens.last().controller.get()

    fun start(): Phone {
        launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, -1)
        return this
    }

    private fun launch(intent: Intent, requestCode: Int) {
        // Only the component's class name picks the activity; the intent itself is still handed to
        // it, so its extras reach the activity.
        val activity = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        // setup runs create, start, post-create, resume and visible, so the new screen is fully
        // shown before it becomes top.
        screens.add(Screen(Robolectric.buildActivity(activity, intent).setup(), requestCode))
    }

    /** Runs the main looper for a moment, then starts and ends the screens that the app asked for. */
    fun step() {
        // Moves the looper clock forward 20 ms and runs the messages that are due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        // Takes one started activity per step; one started without a request code arrives with -1,
        // which launch keeps as no result asked for.
        shadowOf(top).nextStartedActivityForResult?.let { launch(it.intent, it.requestCode) }
        // The filter makes a copy, so screens can be changed inside the loop.
        for (screen in screens.filter { it.controller.get().isFinishing }) {
            screens.remove(screen)
            screen.controller.pause().stop().destroy()
            // The result goes to the screen now on top, which is the one that started the finished
            // screen as long as screens end top first.
            if (screen.requestCode >= 0) {
                val finished = shadowOf(screen.controller.get())
                shadowOf(top).callOnActivityResult(screen.requestCode, finished.resultCode, finished.resultIntent)
            }
        }
    }

    /** Runs the phone until the top screen is a [T] for which [ready] holds, and returns it. */
    inline fun <reified T : Activity> waitFor(seconds: Int = 20, ready: (T) -> Boolean = { true }): T {
        // The deadline is checked only after a step, so ready always gets at least one try.
        val end = System.currentTimeMillis() + seconds * 1000
        while (true) {
            step()
            val screen = top
            if (screen is T && ready(screen)) return screen
            // On timeout the failure lists the top screen's texts, to show where it was stuck.
            check(System.currentTimeMillis() < end) { "No ${T::class.simpleName}: ${screen.javaClass.simpleName} shows\n${texts()}" }
            Thread.sleep(20)
        }
    }

    /** The texts that the top screen shows, one a line. */
    fun texts(): String = texts(top.window.decorView).joinToString("\n")

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        // An empty field shows its hint instead; a field with neither adds no line.
        view is TextView -> listOf(view.text.ifEmpty { view.hint ?: "" }.toString()).filter { it.isNotEmpty() }
        else -> listOfNotNull(view.contentDescription?.toString())
    }

    fun text(id: Int): String = top.findViewById<TextView>(id)!!.text.toString()

    fun type(id: Int, text: String) = top.findViewById<TextView>(id)!!.setText(text)

    fun click(id: Int) = top.findViewById<View>(id)!!.performClick()

    fun back() {
        // Only finishes the top screen; step then removes it and passes its result on.
        top.finish()
        step()
    }

    /** Leaves the app for the home screen and comes back to it. */
    fun leaveAndReturn() {
        // Pause, stop, restart and resume, as leaving for the home screen and coming back would.
        screens.last().controller.pause().stop().restart().resume()
        step()
    }

    /** Ends every screen, and with them their timers. */
    fun close() = screens.asReversed().forEach { it.controller.pause().stop().destroy() }
}

/**
 * Runs a test on a new chain, with the phone that the test drives.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own Phone.
     */
    val phone = Phone()

    /**
     * Resets ShadowMobile's static state, so no account or idea carries over from an earlier test.
     */
    @Before
    fun newChain() = ShadowMobile.reset()

    @After
    fun close() = phone.close()

    /**
     * Needs the register screen on top; it submits the form and doesn't wait for the outcome.
     */
    fun register(login: String, email: String = "$login@example.org", passphrase: String = "secret") {
        phone.waitFor<RegisterActivity>()
        phone.type(R.id.registerLogin, login)
        phone.type(R.id.registerEmail, email)
        phone.type(R.id.registerPassphrase, passphrase)
        phone.click(R.id.registerButton)
    }

    /** Starts the app, registers [login] and waits for the main screen to show the account. */
    fun toMain(login: String): MainActivity {
        phone.start()
        register(login)
        // Tests treat the text ending in "Account: login" as the sign that the registered user is
        // connected.
        return phone.waitFor { it.mTextViewAddress.text.endsWith("Account: $login") }
    }
}
