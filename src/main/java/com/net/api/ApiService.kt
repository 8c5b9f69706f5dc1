package com.net.api

import com.data.bean.PetData
import com.data.model.FeedbackRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The calls of the remote servers; each is made on the ApiClient of its server (see ApiClient). */
interface ApiService {
    /** Pet data (ApiClient(3)): page `page` of the pets of `type` (1 cat, 0 dog). */
    @GET("byclass")
    suspend fun byclassList(
        @Query("appkey") appkey: String?,
        @Query("type") type: Int,
        @Query("page") page: Int,
        @Query("pagesize") pagesize: Int
    ): ApiResponse<PetPage>

    /** Pet data (ApiClient(3)): the pet called `name`. */
    @GET("detail")
    suspend fun petDetail(@Query("appkey") appkey: String?, @Query("name") name: String): ApiResponse<PetData>

    /** Feedback (ApiClient(1)): stores the request (sent as JSON); msg is the server's answer. */
    @POST("add")
    suspend fun feedback(@Body request: FeedbackRequest): ApiResponse<Any>

    /** Translation (ApiClient(2)): `text` from language code `from` to `to`; result is the translation. */
    @GET("text")
    suspend fun translate(
        @Query("text") text: String,
        @Query("from") from: String,
        @Query("to") to: String
    ): ApiResponse<String>
}

/** Every answer: status 0 on success, else an error status with msg saying why (result then null). */
class ApiResponse<T>(val status: Int, val msg: String?, val result: T?)

class PetPage(val page: Int, val pagesize: Int, val total: Int, val list: List<PetData>)
