/*
 * Provides one shared PlayGames object through PlayGames.instance. The companion's lazy property
 * reads SingletonHolder.instance, which is built once, when the holder object is first accessed.
 */
package com.fenrivel.base.social

import android.app.Activity
import android.content.Context

class PlayGames {

    private val name: String = "PlayGames"

    fun signIn() {
    }

    fun signOut() {
    }

    fun initialize(context: Context?, activity: Activity) {
    }

    fun onResume(activity: Activity) {
    }

    fun onPause(activity: Activity) {
    }

    fun showLeaderboards(activity: Activity) {
    }

    fun showAchievements(activity: Activity) {
    }

    companion object {
        private val instanceLazy: Lazy<PlayGames> = lazy { SingletonHolder.instance }
        val instance: PlayGames by instanceLazy
    }

    private object SingletonHolder {
        val instance: PlayGames = PlayGames()
    }

}
