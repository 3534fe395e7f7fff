package app.ads.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager

/**
 * [NetworkUtils] is a utility object that provides helper methods for retrieving
 * information related to the device's network state.
 *
 * This class uses [TelephonyManager], [ConnectivityManager], and [NetworkCapabilities]
 * to gather:
 * - The name of the mobile carrier (operator) the device is connected to.
 * - The current network transport (e.g., Wi-Fi, cellular, Ethernet),
 *   returned as a label from [NetworkType].
 *
 * 🔹 Example usage:
 * ```
 * val carrier = NetworkUtils.getCarrierName(context)
 * val networkType = NetworkUtils.getNetworkType(context)
 * ```
 *
 */
internal object NetworkUtils {

    /**
     *
     * Retrieves the carrier (network operator) name from [TelephonyManager].
     *
     * @param context Application or Activity context.
     * @return Carrier name or `"Unknown"` if unavailable.
     */
    fun getCarrierName(context: Context): String {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // The elvis only covers null, so any non-null name is returned unchanged, including an
        // empty one.
        return telephonyManager.networkOperatorName ?: "Unknown"
    }


    /**
     *
     * Determines the device's current network type based on active connectivity.
     *
     * - For Android Marshmallow (API 23) and above, uses [NetworkCapabilities].
     * - For older versions, falls back to the active network info.
     *
     * Codes passed to [NetworkType.fromCode]: 1 unknown, 2 Bluetooth, 3 USB, 4 LoWPAN,
     * 5 Ethernet, 6 Wi-Fi Aware, 7 Wi-Fi, 8 cellular, 9 VPN.
     *
     * @param context Application or Activity context.
     * @return The label of the detected network type.
     */
    fun getNetworkType(context: Context): String {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // activeNetwork and getNetworkCapabilities need API 23. Older devices take the NetworkInfo
        // path below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Having no active network, or no capabilities for it, both report code 1.
            val network = connectivityManager.activeNetwork ?: return NetworkType.fromCode(1)
            val capabilities = connectivityManager.getNetworkCapabilities(network)
                ?: return NetworkType.fromCode(1)

            // A network can carry several transports, and the first match wins. For example, a VPN
            // running over Wi-Fi reports Wi-Fi (7), and Ethernet outranks all others.
            return when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkType.fromCode(5)
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.fromCode(7)
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> NetworkType.fromCode(9)
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_USB) -> NetworkType.fromCode(3)
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> NetworkType.fromCode(2)
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) -> NetworkType.fromCode(6)
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN) -> NetworkType.fromCode(4)
                // Cellular is checked last, so it is reported only when no other listed transport
                // is present.
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.fromCode(8)
                else -> NetworkType.fromCode(1)
            }
        } else {
            val activeNetwork = connectivityManager.activeNetworkInfo ?: return NetworkType.fromCode(1)
            return when {
                // A known but disconnected network still reports code 1, whatever its type.
                !activeNetwork.isConnected -> NetworkType.fromCode(1)
                activeNetwork.type == ConnectivityManager.TYPE_MOBILE -> NetworkType.fromCode(8)
                activeNetwork.type == ConnectivityManager.TYPE_WIFI -> NetworkType.fromCode(7)
                activeNetwork.type == ConnectivityManager.TYPE_BLUETOOTH -> NetworkType.fromCode(2)
                activeNetwork.type == ConnectivityManager.TYPE_ETHERNET -> NetworkType.fromCode(5)
                activeNetwork.type == ConnectivityManager.TYPE_VPN -> NetworkType.fromCode(9)
                else -> NetworkType.fromCode(1)
            }
        }
    }

}
