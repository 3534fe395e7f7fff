package services

import android.app.Activity
import android.content.Intent
import com.fenrivel.base.social.PlayGames

/** Keeps the game screen's Play Games sign-in: connect signs in, an OK sign-in result signs in again. */
class GameServicesHelper {
    private var activity: Activity? = null

    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    fun connect() = PlayGames.instance.signIn()

    fun handleActivityResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) PlayGames.instance.signIn()
    }

    fun signOut() = PlayGames.instance.signOut()

    companion object {
        @JvmField
        val instance = GameServicesHelper()
    }
}
