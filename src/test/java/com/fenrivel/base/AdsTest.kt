/*
 * Checks the app's ads through a logged-in game screen: the page's Ads calls answer with
 * readiness, failures and banner state, and AdProvider's load and show callbacks report that there
 * are no ads to show. No ad is ever filled, so the ready check is false and each show fails.
 */
package com.fenrivel.base

import app.ads.AdProvider
import com.fenrivel.base.activities.UIActivity
import com.fenrivel.external.ads.core.AdsErrorStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private lateinit var driver: AppDriver

    /**
     * Each test starts from a fresh AppDriver; launchToGameScreen must see the start page load
     * within its default 20 s of app time before login.
     */
    @Before
    fun loggedInGameScreen() {
        driver = AppDriver()
        assertTrue(driver.launchToGameScreen())
        StartSupport.login(driver)
    }

    @Test
    fun withNoFillNoAdIsReadyAndShowingOneFails() {
        assertEquals(listOf("success status=1 keep=false Ads1: {\"ready\":false}"),
            StartSupport.call(driver, "Ads", "execute", """[{"action":"isRewardedVideoReady","args":{"id":"video_bonus_popup"}}]"""))
        assertEquals(listOf("error status=9 keep=false Ads1: snoAdsToShow"),
            StartSupport.call(driver, "Ads", "execute", """[{"action":"showRewardedVideo","args":{}}]"""))
        assertEquals(listOf("error status=9 keep=false Ads1: snoAdsToShow"),
            StartSupport.call(driver, "Ads", "execute", """[{"action":"showInterstitial"}]"""))
    }

    @Test
    fun withNoFillARewardedLoadAndAnInterstitialShowReportTheirFailure() {
        val ads = KoinJavaComponent.get<AdProvider>(AdProvider::class.java)
        val failures = mutableListOf<String>()
        // Both failures come back through the callbacks, and runUntil waits up to 500 ms of app
        // time for both; the show failure is expected first, though it was asked for second.
        ads.loadRewarded("video_bonus_popup", "unit", driver.current, mapOf(), {}, { failures += "load $it" })
        ads.showInterstitial("region", driver.current, {}, { failures += "show $it" })
        driver.runUntil(500) { failures.size == 2 }
        assertEquals(listOf("show ${AdsErrorStatus.NoAdsToShow}", "load ${AdsErrorStatus.NoAdsToShow}"), failures)
    }

    @Test
    fun bannerFollowsThePage() {
        StartSupport.call(driver, "Ads", "execute", """[{"action":"showBanner"}]""")
        assertTrue(UIActivity.bannerEnabled)
        StartSupport.call(driver, "Ads", "execute", """[{"action":"hideBanner"}]""")
        assertTrue(!UIActivity.bannerEnabled)
    }
}
