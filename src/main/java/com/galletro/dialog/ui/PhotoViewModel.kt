package com.galletro.dialog.ui

import androidx.lifecycle.ViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** The view model of the scanner screens (CameraScanActivity, PhotoPreviewActivity); they observe nothing yet. */
class PhotoViewModel : ViewModel()

val photoModule = module { viewModel { PhotoViewModel() } }
