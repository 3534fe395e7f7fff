/*
 * Builds the ad request body as a JSON object string by hand, with its keys in a fixed order.
 */
package app.ads.core

internal class AdRequestPayload (
    private val adUnitId: String,
    private val adapterVersion: String,
    private val adapterName: String,
    private val appVersion: String,
    private val appBundle: String,
    private val device: DeviceInfo,
){
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("{")
        sb.append("\"ad_unit_id\":\"").append(adUnitId).append("\",")
        sb.append("\"adapter_version\":\"").append(adapterVersion).append("\",")
        sb.append("\"adapter_name\":\"").append(adapterName).append("\",")
        sb.append("\"app_version\":\"").append(appVersion).append("\",")
        sb.append("\"app_bundle\":\"").append(appBundle).append("\",")
        // No quotes or trailing comma here: device renders itself as a JSON object through
        // toString, and it is the last key before the closing brace.
        sb.append("\"device\":").append(device)
        sb.append("}")
        return sb.toString()
    }
}
