/*
 * Maps each tracked attribution milestone to a string resource holding the name the attribution
 * SDK receives.
 */
package com.fenrivel.base.attribution

import android.content.Context
import com.zariba.vipklaverjas.R

/** The attribution events; token is the event's name for the attribution SDK, from resources. */
enum class AttributionEventName(private val tokenResource: Int) {
    LEVEL_2(R.string.attribution_level_2),
    LEVEL_3(R.string.attribution_level_3),
    LEVEL_4(R.string.attribution_level_4),
    LEVEL_5(R.string.attribution_level_5),
    LEVEL_7(R.string.attribution_level_7),
    LEVEL_10(R.string.attribution_level_10),
    REGISTER(R.string.attribution_register),
    RV_WATCHED(R.string.attribution_rv_watched),
    MATCH_STARTED(R.string.attribution_match_started),
    MATCH_WON(R.string.attribution_match_won),
    PURCHASE(R.string.attribution_purchase);

    /**
     * Reads the resource on each call through the given context, so the token follows that
     * context's resources.
     */
    fun token(context: Context): String = context.getString(tokenResource)
}
