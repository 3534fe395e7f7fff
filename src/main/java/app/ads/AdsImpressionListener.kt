package app.ads

import android.os.Bundle

/** Receives each ad impression: adNetwork, adUnit, instanceName and revenue. */
fun interface AdsImpressionListener {
    fun onImpression(params: Bundle)
}
