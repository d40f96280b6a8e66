/*
 * Drives ExampleActivity under Robolectric, with the worker, type and options taken from JVM
 * system properties, so that a single ad can be tried without a device.
 */
package jp.tjkapp.adfurikunsdk.example

import android.content.Intent
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/**
 * Robolectric as the example's host: starts ExampleActivity with the command line's worker, type
 * and options, and runs its main looper until the ad has closed or five seconds have passed.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleHost {
    @Test
    fun run() {
        // Routes android.util.Log output, including LogUtil's, to standard output.
        ShadowLog.stream = System.out
        val intent = Intent().putExtra("worker", System.getProperty("worker"))
            .putExtra("type", System.getProperty("type")).putExtra("options", System.getProperty("options"))
        val activity = Robolectric.buildActivity(ExampleActivity::class.java, intent).setup().get()
        // Fifty steps of 100 ms give five seconds of looper time. Delayed posts such as the
        // readiness poll run as the clock advances, and once the ad has closed the remaining steps
        // do nothing.
        repeat(50) {
            if (!activity.isClosed) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }
}
