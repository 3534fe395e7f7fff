/*
 * Parses a JSON config string once at construction and exposes typed settings, falling back to
 * defaults when keys or the "timeouts" object are absent.
 */
package app.ads.core

import com.eltetor.mobileAdsSdk.internal.LogLevel
import org.json.JSONObject

/**
 * The JSONObject constructor throws on malformed input, so construction fails instead of yielding
 * defaults.
 */
internal class AdConfig(private val jsonString: String) {
    private val jsonObject: JSONObject = JSONObject(jsonString)
    val canContinue: Boolean = jsonObject.optBoolean("can_continue")

    val logLevel: LogLevel =
        LogLevel.LogLevelLookup.fromValue(jsonObject.optInt("datadog", LogLevel.INFO.level))
    private val timeout = jsonObject.optJSONObject("timeouts")
    /**
     * A missing "timeouts" object makes timeout null, so the elvis supplies 15000.
     */
    val loadTimeout: Int = timeout?.optInt("load", 15000) ?: 15000
    val readTimeout: Int = timeout?.optInt("read", 15000) ?: 15000
    val maxTimeout: Int = timeout?.optInt("max",15000) ?: 15000

    val omsdkEnabled: Boolean = jsonObject.optBoolean("omsdk", true)

}
