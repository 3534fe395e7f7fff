/*
 * Reads the ad request id and VAST URL from a JSON response; absent keys give empty strings.
 */
package app.ads.core

import org.json.JSONObject

internal class VastResponse(private val jsonString: String) {
    private val json =  JSONObject(jsonString)
    val adRequestId: String = json.optString("ad_request_id")
    val vastUrl: String = json.optString("vast_url")
}
