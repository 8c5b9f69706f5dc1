package com.data.bean

/** A pet breed as the pet-data server gives it: pic is its picture's URL. */
data class PetData(
    val name: String = "",
    val pic: String = "",
    val origin: String = "",
    val lifespan: String = "",
    val description: String = ""
)
