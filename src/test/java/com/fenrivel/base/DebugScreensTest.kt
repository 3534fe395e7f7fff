/*
 * Exercises the debug log and configuration screens and the feedback screen, each built directly
 * by Robolectric instead of through the start chain. open drives an activity through setup and
 * then idles. menuAction reaches a page through the toolbar menu as a tap on that item would.
 * Results are read from the views, from AppPreferences and from the activity Robolectric records
 * as started.
 */
package com.fenrivel.base

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.fenrivel.base.activities.DebugViewActivity
import com.fenrivel.base.activities.InitialActivity
import com.fenrivel.base.activities.UserFeedbackActivity
import com.fenrivel.utils.helpers.AppPreferences
import com.zariba.vipklaverjas.R
import logging.AppLog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DebugScreensTest {
    private fun idle() {
        // Runs twenty rounds of 50 ms of looper time, with a short real sleep between rounds. This
        // lets work posted back to the main looper from other threads also run; a single idle
        // could miss posts that arrive after it returns.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(5) }
    }

    /**
     * setup() takes the activity through create, start and resume, using an explicit intent for
     * the class.
     */
    private fun <T : android.app.Activity> open(type: Class<T>): T =
        Robolectric.buildActivity(type, Intent(RuntimeEnvironment.getApplication(), type)).setup().get().also { idle() }

    private fun DebugViewActivity.menuAction(id: Int) {
        // performIdentifierAction runs the same handler as tapping that menu item.
        findViewById<Toolbar>(R.id.debugview_appbar).menu.performIdentifierAction(id, 0)
        idle()
    }

    @Test
    fun logScreenListsTheLoggedLinesAndSearchFiltersThem() {
        AppLog.logInfo(this, "socket connected")
        AppLog.logInfo(this, "purchase validated")
        val screen = open(DebugViewActivity::class.java)
        val recycler = screen.findViewById<RecyclerView>(R.id.logRecycler)
        // Reads only the rows the RecyclerView has laid out as children, not the whole log.
        fun shown() = (0 until recycler.childCount).map { recycler.getChildAt(it).findViewById<TextView>(R.id.tvLog).text.toString() }
        // A row ends with "[LEVEL]tag: message", where the tag is the caller's class name taken
        // from the object passed to logInfo. The list itself is the assertion message on failure.
        assertTrue(shown().toString(), shown().any { it.endsWith("[INFO]DebugScreensTest: purchase validated") })
        assertTrue(shown().any { it.endsWith("DebugScreensTest: socket connected") })
        // The search item is triggered before its action view is looked up and given a query.
        screen.menuAction(R.id.action_search)
        val search = screen.findViewById<Toolbar>(R.id.debugview_appbar).menu.findItem(R.id.action_search).actionView as SearchView
        search.setQuery("purchase", false)
        idle()
        // Only the matching line remains; substringAfter(": ") strips everything up to the tag.
        assertEquals(listOf("purchase validated"), shown().map { it.substringAfter(": ") })
    }

    @Test
    fun editedApiUrlIsStoredOnApply() {
        val screen = open(DebugViewActivity::class.java)
        screen.menuAction(R.id.action_configuration)
        // The action bar title tells which configuration page is shown.
        assertEquals("Configurations", screen.supportActionBar?.title)
        screen.findViewById<Button>(R.id.apiEditButton).performClick(); idle()
        assertEquals("Edit API", screen.supportActionBar?.title)
        val field = screen.findViewById<TextView>(R.id.teEditFieldValue)
        assertEquals("http://localhost:8090/", field.text.toString())
        // Picking the staging entry and going back puts its URL into the API field: 8091 in place
        // of the default 8090. Apply then stores it in AppPreferences.apiUrl.
        screen.findViewById<View>(R.id.tvConfigurationStaging).performClick()
        screen.onBackPressed(); idle()
        assertEquals("http://localhost:8091/", screen.findViewById<EditText>(R.id.apiUrlText).text.toString())
        screen.findViewById<Button>(R.id.applyButton).performClick()
        assertEquals("http://localhost:8091/", AppPreferences.apiUrl)
    }

    @Test
    fun feedbackSubmitNeedsAValidEmailAndACommentAndReturnsToTheStart() {
        val screen = open(UserFeedbackActivity::class.java)
        val submit = screen.binding.submitButton
        // Worked case: with both fields empty, Submit is off. A comment alone turns it on while
        // the email is still empty. "ann@" turns it off again, and a full address turns it back
        // on.
        assertFalse(submit.isEnabled)
        screen.binding.commentInput.setText("Great game")
        assertTrue(submit.isEnabled)
        screen.binding.feedbackInput.setText("ann@")
        assertFalse(submit.isEnabled)
        screen.binding.feedbackInput.setText("ann@example.com")
        assertTrue(submit.isEnabled)
        submit.performClick()
        // Submitting starts InitialActivity and finishes the feedback screen.
        assertEquals(InitialActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        assertTrue(screen.isFinishing)
    }
}
