/*
 * Posts a feedback request through the feedback server's client from viewModelScope and publishes
 * the result to one LiveData: the server's msg on success, or the exception's message if the call
 * throws. feedbackModule lets Koin build the view model.
 */
package com.presentation.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.data.model.FeedbackRequest
import com.net.api.ApiClient
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** Sends feedback to the feedback server; `feedback` gets its answer, or why it failed. */
class FeedbackViewModel : ViewModel() {
    val feedback = MutableLiveData<String>()

    /**
     * Each call builds a fresh ApiClient(1). A thrown exception is caught and its message is
     * posted in place of a server answer.
     */
    fun getFeedback(request: FeedbackRequest) {
        viewModelScope.launch {
            feedback.value = try {
                ApiClient(1).service.feedback(request).msg
            } catch (e: Exception) {
                e.message
            }
        }
    }
}

val feedbackModule = module {
    viewModel { FeedbackViewModel() }
}
