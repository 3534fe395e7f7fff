package events

import com.fenrivel.base.bridge.WindowEvent
import org.apache.cordova.CordovaWebView
import org.json.JSONObject

object EventDispatcher {
    /** Fires the event on the page's window as a CustomEvent whose detail is data (or null). */
    @JvmStatic
    fun dispatch(webView: CordovaWebView?, event: WindowEvent, data: JSONObject?) {
        val script = "javascript:window.dispatchEvent(new CustomEvent('${event.name}', {detail: ${data ?: "null"}}));"
        webView?.view?.post { webView.loadUrl(script) }
    }
}
