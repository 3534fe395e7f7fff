/*
 * Writes the same keys as the ad request body, minus ad_unit_id, in a fixed order with literal
 * quoting.
 */
package app.ads.core

/**
 * App-level body without an ad unit id. device embeds as a nested object through
 * DeviceInfo.toString.
 */
internal class AppPayload(
    private val adapterVersion: String,
    private val adapterName: String,
    private val appVersion: String,
    private val appBundle: String,
    private val device: DeviceInfo
){
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("{")
        sb.append("\"adapter_version\":\"").append(adapterVersion).append("\",")
        sb.append("\"adapter_name\":\"").append(adapterName).append("\",")
        sb.append("\"app_version\":\"").append(appVersion).append("\",")
        sb.append("\"app_bundle\":\"").append(appBundle).append("\",")
        // device comes last, so no comma follows it before the closing brace.
        sb.append("\"device\":").append(device)
        sb.append("}")
        return sb.toString()
    }
}
