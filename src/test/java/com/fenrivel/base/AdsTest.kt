package com.fenrivel.base

import com.fenrivel.base.activities.UIActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private lateinit var driver: AppDriver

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
    fun bannerFollowsThePage() {
        StartSupport.call(driver, "Ads", "execute", """[{"action":"showBanner"}]""")
        assertTrue(UIActivity.bannerEnabled)
        StartSupport.call(driver, "Ads", "execute", """[{"action":"hideBanner"}]""")
        assertTrue(!UIActivity.bannerEnabled)
    }
}
