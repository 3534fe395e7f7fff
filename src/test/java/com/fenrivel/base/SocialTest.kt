/*
 * Checks the support, Twitter and invite plugins on a game screen where StartSupport.login has
 * first logged the player in as u7.
 */
package com.fenrivel.base

import android.content.Intent
import com.fenrivel.base.activities.UIActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SocialTest {
    private lateinit var driver: AppDriver

    @Before
    fun loggedInGameScreen() {
        driver = AppDriver()
        assertTrue(driver.launchToGameScreen())
        StartSupport.login(driver)
    }

    @Test
    fun supportReportsTheUnreadCountToThePage() {
        StartSupport.call(driver, "Helpshift", "executeAction", """[{"action":"getUnreadMessagesCount"}]""")
        driver.runUntil(200)
        // The unread count comes back not as a callback but as a HelpshiftSupportUnreadMessages
        // event script run in the page. It is seen as the WebView's last loaded URL.
        assertTrue(shadowOf(driver.webView()).lastLoadedUrl.contains("'HelpshiftSupportUnreadMessages', {detail: {\"count\":0}}"))
    }

    @Test
    fun twitterSignInIsRefusedWithItsError() {
        // Status 9 is Cordova's ERROR; the plugin refuses the login with its own message.
        assertEquals(listOf("error status=9 keep=false Twitter1: sTwitter sign-in is not available"),
            StartSupport.call(driver, "Twitter", "execute", """[{"action":"login"}]"""))
    }

    @Test
    fun inviteSharesTheTextWithThePlayersId() {
        StartSupport.call(driver, "Invite", "sendInvite", "[{}]")
        // The invite starts a chooser, and its inner send intent carries the text with the id u7
        // from login.
        val chooser = driver.startedIntents.last()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Play cards with me! My player id is u7.", send.getStringExtra(Intent.EXTRA_TEXT))
    }
}
