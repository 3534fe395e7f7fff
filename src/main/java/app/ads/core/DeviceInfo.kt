/*
 * Holds the device fields and renders them as a JSON object string: text fields are quoted, and
 * the screen size nests as an unquoted integer width/height object.
 */
package app.ads.core

internal class DeviceInfo(
    private val manufacturer: String,
    private val model: String,
    private val osType: String,
    private val osVersion: String,
    private val language: String,
    private val carrier: String,
    private val connectionType: String,
    private val userAgent: String,
    private val advertisingId: String,
    private val screenWidth: Int,
    private val screenHeight: Int
){
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("{")
        sb.append("\"manufacturer\":\"").append(manufacturer).append("\",")
        sb.append("\"model\":\"").append(model).append("\",")
        sb.append("\"os_type\":\"").append(osType).append("\",")
        sb.append("\"os_version\":\"").append(osVersion).append("\",")
        sb.append("\"language\":\"").append(language).append("\",")
        sb.append("\"carrier\":\"").append(carrier).append("\",")
        sb.append("\"connection_type\":\"").append(connectionType).append("\",")
        sb.append("\"user_agent\":\"").append(userAgent).append("\",")
        sb.append("\"advertising_id\":\"").append(advertisingId).append("\",")
        // This opens a nested object. The first closing brace below ends it and the second ends
        // the outer object.
        sb.append("\"screen\":{")
        // With width 1080 and height 2400, this yields "screen":{"width":1080,"height":2400}.
        sb.append("\"width\":").append(screenWidth).append(",")
        sb.append("\"height\":").append(screenHeight)
        sb.append("}")
        sb.append("}")
        return sb.toString()
    }
}
