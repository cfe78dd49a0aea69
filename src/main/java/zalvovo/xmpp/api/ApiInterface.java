/*
 * Retrofit service with two POST calls relative to the configured base URL: a form-encoded profile
 * fetch that Gson parses into NewUserModel, and a multipart chat-media upload.
 */
package zalvovo.xmpp.api;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import zalvovo.xmpp.api.responses.UploadResponse;

public interface ApiInterface {
    @FormUrlEncoded
    @POST("user_get_profile")
    Call<NewUserModel> getUserProfile(@Field("username") String sessionId);

    /**
     * The file part carries its own form-data name, while the two text parts are named here.
     */
    @Multipart
    @POST("upload_chat_media")
    Call<UploadResponse> uploadFile(@Part("cm_username") RequestBody userId,
                                    @Part("cm_message_id") RequestBody messageId,
                                    @Part MultipartBody.Part file);
}
