/*
 * Opens the Play Games leaderboard or achievements screen for a matching payload after recording
 * an analytics event; any other payload is only logged.
 */
package app.startup;

import android.app.Activity;

import com.fenrivel.base.social.PlayGames;

import analytics.EventTracker;
import logging.AppLog;

/**
 * Opens the Google Play game services GUI.
 */
public class GameCenterBridge {
    public void openGameCenter(final Activity activity, final String payload) {
        // A null payload throws a NullPointerException from the string switch, as nothing here
        // catches it.
        switch (payload) {
            case "leaderboard":
                EventTracker.logEvent("opened_google_leaderboards", null);
                PlayGames.Companion.getInstance().showLeaderboards(activity);
                break;
            case "achievements":
                EventTracker.logEvent("opened_google_achievements", null);
                PlayGames.Companion.getInstance().showAchievements(activity);
                break;
            default:
                AppLog.logMessage(activity, "Received unknown GameCenter action -> " + payload, false);
                break;
        }
    }
}
