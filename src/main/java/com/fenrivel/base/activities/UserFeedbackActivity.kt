package com.fenrivel.base.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import databinding.UserFeedbackBinding
import com.fenrivel.base.viewmodel.UserFeedbackViewModel
import com.zariba.vipklaverjas.R

/**
 * Feedback screen. Both submit and cancel leave it the same way, by starting InitialActivity and
 * finishing this one.
 */
class UserFeedbackActivity : AppCompatActivity() {
    private lateinit var viewModel: UserFeedbackViewModel
    lateinit var binding: UserFeedbackBinding
    /**
     * Immersive sticky flags, reapplied when the window regains focus or an input loses focus. The
     * LAYOUT_ flags lay the content out as if the bars were hidden, so it does not shift when they
     * reappear.
     */
    private var hideUiFlags = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_FULLSCREEN
            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

    private fun openInitialActivity(){
        startActivity(Intent(this, InitialActivity::class.java))
        // Finishing removes this screen, so pressing back from InitialActivity does not return
        // here.
        finish()
    }

    /**
     * Hides the on screen keyboard and the on screen navigation bar.
     *
     * @param view The field that received the focus event
     */
    private fun hideKeyboardAndSystemUi(view: View){
        val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 means no extra conditions on hiding the keyboard.
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        window.decorView.systemUiVisibility = hideUiFlags
    }

    /**
     * Clicking the submit button lets the view model read the entered feedback. Thereafter we open
     * the initial activity.
     *
     * @param view The clicked view
     */
    private fun onSubmitClick(view: View){
        // The comment is read before openInitialActivity, because finishing the activity also
        // clears its view model.
        viewModel.readComment()
        openInitialActivity()
    }

    /**
     * Clicking the Cancel button just closes the feedback screen by opening the initial activity.
     *
     * @param view The clicked view
     */
    private fun onCancelClick(view: View){
        openInitialActivity()
    }

    /**
     * As soon the user loses focus on this field, the keyboard and the system UI are hidden again.
     *
     * @param view The field whose focus changed
     * @param hasFocus If it gained, or lost focus
     */
    private fun onFeedbackInputFocusChanged(view: View, hasFocus: Boolean) {
        if(!hasFocus){
            hideKeyboardAndSystemUi(view)
        }
    }

    /**
     * As soon the user loses focus on this field, the keyboard and the system UI are hidden again.
     *
     * @param view The field whose focus changed
     * @param hasFocus If it gained, or lost focus
     */
    private fun onCommentInputFocusChanged(view: View, hasFocus: Boolean){
        if(!hasFocus){
            hideKeyboardAndSystemUi(view)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Get the Viewmodel.
        viewModel = ViewModelProviders.of(this).get(UserFeedbackViewModel::class.java)

        // Inflate view and obtain an instance of the binding class.
        binding = DataBindingUtil.setContentView(this,
            R.layout.userfeedback_layout
        )
        // Without a lifecycle owner, LiveData used in binding expressions would not refresh the
        // views.
        binding.setLifecycleOwner(this)

        binding.setViewModel(viewModel)
        binding.submitButton.setOnClickListener{onSubmitClick(it)}
        binding.cancelButton.setOnClickListener{onCancelClick(it)}
        binding.feedbackInput.onFocusChangeListener = View.OnFocusChangeListener{view, hasFocus -> onFeedbackInputFocusChanged(view, hasFocus)}
        binding.commentInput.onFocusChangeListener = View.OnFocusChangeListener{view, hasFocus -> onCommentInputFocusChanged(view, hasFocus)}

        // Hide on screen nav bar and status bar.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The keyboard or a dialog can bring the system bars back. The full flag set is restored
        // on regaining focus, and the onCreate flags lack IMMERSIVE_STICKY, so sticky mode first
        // takes effect here.
        if(hasFocus){
            window.decorView.systemUiVisibility = hideUiFlags
        }
    }
}
