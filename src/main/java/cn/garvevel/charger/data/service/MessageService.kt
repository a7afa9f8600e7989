/*
 * Declares the message endpoints: home list, paged list, unread count, marking all messages or one
 * message as read, and batch delete. The paths have no leading "/", so they are appended to the
 * base URL chosen through @DomainName("tc").
 */
package cn.garvevel.charger.data.service

import cn.garvevel.charger.data.model.BaseCodeResponse
import cn.garvevel.charger.data.model.ReqMessageDelete
import cn.garvevel.charger.data.model.ResMessage
import cn.garvevel.charger.data.model.ResMessagePage

import com.king.retrofit.retrofithelper.annotation.DomainName

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MessageService {

    @GET("charge-os/charge/app/message/home")
    @DomainName("tc")
    suspend fun getHomeMessages(): BaseCodeResponse<List<ResMessage>>

    @GET("charge-os/charge/app/message/page")
    @DomainName("tc")
    suspend fun getMessagePage(
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("sceneCode") sceneCode: String? = null,
        @Query("isRead") isRead: Boolean? = null
    ): BaseCodeResponse<ResMessagePage>

    @GET("charge-os/charge/app/message/unreadCount")
    @DomainName("tc")
    suspend fun getUnreadCount(): BaseCodeResponse<@JvmSuppressWildcards Int>

    @POST("charge-os/charge/app/message/readAll")
    @DomainName("tc")
    suspend fun readAllMessages(): BaseCodeResponse<Void?>

    /**
     * The id is converted to text and placed in the path, so id 42 gives read/42.
     */
    @POST("charge-os/charge/app/message/read/{id}")
    @DomainName("tc")
    suspend fun readMessage(@Path("id") id: Long): BaseCodeResponse<Void?>

    @POST("charge-os/charge/app/message/delete")
    @DomainName("tc")
    suspend fun deleteMessages(@Body req: ReqMessageDelete): BaseCodeResponse<Void?>

}
