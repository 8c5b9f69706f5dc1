package com.data.model

/** A pet sound: its name, the audio URL, and the picture shown beside it (none until one is known). */
data class PetSound(val name: String, val url: String, val pic: String? = null)
