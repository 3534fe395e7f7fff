/*
 * Measures the full screen size in pixels once, caches it in a lazily created singleton, and
 * serves width and height from that cache. On Android R and above it takes the current window
 * bounds. Below R it reads the default display's real metrics, which include system bars.
 */
package app.ads.core

import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager

internal class ScreenMetrics (context: Context) {
    val height: Int
    val width: Int

    init {
        val windowManager = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val bounds = windowManager.currentWindowMetrics.bounds
            this.height = bounds.height()
            this.width = bounds.width()
        } else {
            val display = windowManager.defaultDisplay
            val displayMetrics = DisplayMetrics()
            display.getRealMetrics(displayMetrics)
            this.height = displayMetrics.heightPixels
            this.width = displayMetrics.widthPixels
        }
    }

    companion object {
        @Volatile
        private var instance: ScreenMetrics? =  null
        fun getHeight(context: Context): Int{
            // Double-checked locking: the volatile field publishes the instance, and the inner
            // check stops two threads from both constructing it. Values are measured once, so
            // later calls ignore their context.
            if(instance == null){
                synchronized(this){
                    if(instance == null){
                        instance = ScreenMetrics(context)
                    }
                }
            }
            return instance!!.height
        }
        fun getWidth(context: Context): Int{
            if(instance == null){
                synchronized(this){
                    if(instance == null){
                        instance = ScreenMetrics(context)
                    }
                }
            }
            return instance!!.width
        }
    }
}
