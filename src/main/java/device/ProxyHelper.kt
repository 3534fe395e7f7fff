package device

import android.content.Context
import androidx.webkit.ProxyConfig
import androidx.webkit.ProxyController
import androidx.webkit.WebViewFeature
import logging.AppLog

/** Routes the app's web views through the system HTTP proxy, where the WebView supports it. */
class ProxyHelper {
    fun configure(context: Context) {
        val host = System.getProperty("http.proxyHost") ?: return
        val port = System.getProperty("http.proxyPort") ?: "80"
        if (WebViewFeature.isFeatureSupported(WebViewFeature.PROXY_OVERRIDE)) {
            ProxyController.getInstance().setProxyOverride(
                ProxyConfig.Builder().addProxyRule("$host:$port").build(), { it.run() },
                { AppLog.logInfo(context, "WebView proxy set to $host:$port") })
        }
    }
}
