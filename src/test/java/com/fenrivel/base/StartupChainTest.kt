/*
 * Follows the start chain from InitialActivity to UIActivity: unzipping the bundled web content,
 * writing the environment file and opening the game screen. It also covers a failed setup, the
 * no-connection dialog and unzipping once per version. AppDriver records each screen and dialog as
 * a line in screens, which the tests compare. Files are located through StoragePaths on the
 * current activity.
 */
package com.fenrivel.base

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.content.DialogInterface
import com.fenrivel.base.activities.InitialActivity
import com.fenrivel.base.activities.UIActivity
import com.fenrivel.base.commands.controllers.BundleUnzipper
import com.fenrivel.base.commands.controllers.EnvironmentSetupCommand
import com.fenrivel.utils.helpers.AppPreferences
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import storage.StoragePaths
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StartupChainTest {
    @Test
    fun chainUnzipsTheBundleWritesTheEnvironmentAndOpensTheGameScreen() {
        // launch() returns the driver, so the chain can be watched without launchToGameScreen.
        val driver = AppDriver().launch()
        assertTrue(driver.runUntil { driver.current is UIActivity })
        // Exactly two entries means no dialog appeared on the way.
        assertEquals(listOf("screen: InitialActivity", "screen: UIActivity"), driver.screens)
        val paths = StoragePaths(driver.current)
        assertTrue(File(paths.getWebRoot(), "index.html").exists())
        assertEquals("4.17.5.154", AppPreferences.appVersion)
        val environment = JSONObject(File(paths.getEnvironmentFilePath()).readText())
        assertEquals("http://localhost:8090/", environment.getString("apiUrl"))
        assertEquals("ws://localhost:8090/", environment.getString("socketServer"))
        assertEquals("http://localhost:8090/config", environment.getString("configUrl"))
        assertEquals("production", environment.getJSONObject("sentryConfig").getString("environment"))
    }

    @Test
    fun anEnvironmentFileThatCantBeReadFailsTheSetup() {
        val driver = AppDriver()
        assertTrue(driver.launchToGameScreen())
        val environment = File(StoragePaths(driver.current).getEnvironmentFilePath())
        // With the environment file deleted, a fresh EnvironmentSetupCommand shows the Update
        // failed dialog. It neither recreates the file nor calls its ready callback.
        environment.delete()
        var ready = false
        EnvironmentSetupCommand(driver.current) { ready = true }.execute()
        assertTrue(driver.runUntil(1_000) { driver.latestDialog()?.isShowing == true })
        assertEquals("dialog: Update failed / The game could not be prepared. Please try again.", driver.screens.last())
        assertFalse(ready || environment.exists())
    }

    @Test
    fun noConnectionShowsTheDialogAndRetryChecksAgain() {
        // networkOff sets no active network in the shadow ConnectivityManager, so the chain's
        // connection check finds none.
        StartSupport.networkOff()
        val driver = AppDriver().launch()
        assertTrue(driver.runUntil(3_000) { driver.latestDialog()?.isShowing == true })
        assertEquals("dialog: No connection / Please check your internet connection and try again.", driver.screens.last())
        driver.latestDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(driver.runUntil(1_000) { driver.latestDialog()?.isShowing == true })
        // Retry with the network still off shows the dialog again, giving two No connection
        // entries.
        assertEquals(2, driver.screens.count { it.startsWith("dialog: No connection") })

        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A connected Wi-Fi NetworkInfo lets the next retry pass, and the chain reaches
        // UIActivity.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        driver.latestDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(driver.runUntil { driver.current is UIActivity })
    }

    @Test
    fun bundleIsUnzippedOncePerVersion() {
        // get() without setup only creates the activity, which serves here as the Context for
        // BundleUnzipper and StoragePaths.
        val activity = Robolectric.buildActivity(InitialActivity::class.java).get()
        val driver = AppDriver()
        val done = mutableListOf<Int>()
        val unzipper = BundleUnzipper(activity) { done += 1 }
        val marker = File(StoragePaths(activity).getWebRoot(), "marker")

        unzipper.execute()
        // The first unzip calls back asynchronously, so the test waits for it.
        assertTrue(driver.runUntil(5_000) { done.size == 1 })
        marker.writeText("kept")
        unzipper.execute()
        // No wait is needed here: with the same version stored, the callback has already run and
        // the web root, marker included, is left alone.
        assertEquals(2, done.size)
        assertTrue("same version: not unzipped again", marker.exists())

        AppPreferences.setAppVersion("4.17.4.150")
        unzipper.execute()
        assertTrue(driver.runUntil(5_000) { done.size == 3 })
        assertFalse("new version: old content replaced", marker.exists())
        assertTrue(File(StoragePaths(activity).getWebRoot(), "index.html").exists())
    }
}
