/*
 * Backs a feedback form: email and comment inputs feed a mediator that publishes whether the form
 * may be submitted. Each source updates its own captured flag, then both flags are combined, so
 * one field's change uses the other's last result.
 */
package com.fenrivel.base.viewmodel

import android.util.Patterns
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class UserFeedbackViewModel : ViewModel() {
    private fun isEmailValid(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    val email = MutableLiveData<String>()
    val comment = MutableLiveData<String>()

    fun readComment(){
        val readData = comment.value
    }

    // An empty email address is accepted; a non-empty comment is required.
    val valid = MediatorLiveData<Boolean>().apply {
        var emailAddressValid = true
        // Starts false, so an email arriving first yields false until a comment is set.
        var commentValid = false

        addSource(email) { email ->
            emailAddressValid = if (email.isEmpty()) {
                true
            } else {
                isEmailValid(email)
            }
            value = emailAddressValid && commentValid
        }

        addSource(comment) { comment ->
            commentValid = comment != ""
            value = emailAddressValid && commentValid
        }
    }
}
