/* Stand-in for the Open Measurement SDK's activation (not served here): it only marks the SDK active. */
package core

import android.content.Context
import app.ads.core.MeasurementSdk

object OMIDProvider {
    @JvmStatic
    fun activate(context: Context) {
        MeasurementSdk.active = true
    }
}
