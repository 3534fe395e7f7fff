package app.ads.core

/** Labels of the network transport codes that NetworkUtils reports. */
internal object NetworkType {
    private val labels = listOf("unknown", "bluetooth", "usb", "lowpan", "ethernet", "wifi_aware", "wifi", "cellular", "vpn")

    fun fromCode(code: Int): String = labels.getOrElse(code - 1) { labels[0] }
}
