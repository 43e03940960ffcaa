/*
 * Drives the app through a simulated launch: each step answers a new permission request with a
 * grant, advances the main looper, starts any service that was requested, and follows component
 * intents to the next activity. After each screen change it prints the visible text of the view
 * tree. The loop ends early on HomeActivity and otherwise reports where it stopped after 20 steps.
 */
package video.downloader.hub

import android.app.Activity
import android.app.Service
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.karumi.dexter.DexterActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import video.downloader.hub.ui.SplashActivity
import video.downloader.hub.ui.home.HomeActivity
import java.io.File
import java.time.Duration

/**
 * The README's start command: runs the app from its launcher until the home screen shows (or the screen it stays on),
 * printing each screen. -DremoteConfig=FILE puts FILE in place as the remote config values.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val shadowApp = shadowOf(app)
        // The copy overwrites any remote_config.json already in the files dir.
        System.getProperty("remoteConfig")?.let { File(it).copyTo(File(app.filesDir, "remote_config.json"), true) }
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        show(activity)
        // Holds the last permission request that was answered. The identity check below keeps the
        // same request from being granted again on every step.
        var granted: Any? = null
        // 20 steps of 500 ms each cap the run at about 10 seconds of virtual time.
        for (step in 0 until 20) {
            if (activity is HomeActivity) return
            shadowOf(activity).lastRequestedPermission?.takeIf { it !== granted }?.let {
                granted = it
                println("== granting ${it.requestedPermissions.joinToString()}")
                shadowApp.grantPermissions(*it.requestedPermissions)
                activity.onRequestPermissionsResult(it.requestCode, it.requestedPermissions,
                    IntArray(it.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            // Robolectric only records startService. Here the service is built, created and given
            // one startCommand with flags 0 and startId 1, so its work actually runs.
            shadowApp.nextStartedService?.let {
                println("== service ${it.component!!.shortClassName} started")
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildService(Class.forName(it.component!!.className) as Class<Service>, it).create().startCommand(0, 1)
            }
            val next = shadowApp.nextStartedActivity ?: continue
            // Implicit intents have no component to build, so they are printed and the loop goes
            // on waiting.
            if (next.component == null) { println("== intent $next"); continue }
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, next).setup().get()
            show(activity)
        }
        println("== the app stays on ${activity.javaClass.simpleName}")
        // Stopping on the splash or the permission screen fails the run. Stopping on any other
        // screen is only reported.
        if (activity is SplashActivity || activity is DexterActivity) throw AssertionError("the app did not start")
    }

    private fun show(activity: Activity) {
        println("== screen ${activity.javaClass.simpleName} \"${activity.title}\"")
        print(activity.window.decorView)
    }

    /**
     * Walks the tree depth first and skips a view that is not VISIBLE together with all its
     * children. A TextView prints its text, or its hint in brackets when the text is blank.
     */
    private fun print(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("   ${view.text}")
        else if (view is TextView && !view.hint.isNullOrBlank()) println("   [${view.hint}]")
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i))
    }
}
