/*
 * Declares the Retrofit endpoints for account, profile, media upload and device-token requests.
 * Retrofit generates the implementation and resolves each relative path against the base URL of
 * the instance that creates it. Each form-encoded method sends its arguments as url-encoded fields
 * under the names given in @Field. Nothing is sent until the returned Call is executed or
 * enqueued.
 */
package com.ixmelor.api;

import com.ixmelor.api.responses.UploadResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiInterface {

    @FormUrlEncoded
    @POST("registration")
    Call<NewUserModel> createUser(@Field("email") String email,
                                  @Field("fullname") String full_name,
                                  @Field("password") String password
    );

    @FormUrlEncoded
    @POST("verify_otp")
    Call<NewUserModel> userVerification(@Field("email") String email,
                                        @Field("code") String code);

    @FormUrlEncoded
    @POST("login")
    Call<NewUserModel> userLogin(@Field("email") String email,
                                 @Field("password") String password
    );

    /**
     * The avatar goes as a plain string field here, unlike uploadFile, which sends the file bytes
     * as a multipart part.
     */
    @FormUrlEncoded
    @POST("update_profile")
    Call<NewUserModel> updateUserProfile(@Field("username") String username,
                                         @Field("fullname") String fullName,
                                         @Field("session_id") String sessionId,
                                         @Field("avatar") String avatar
    );

    @Multipart
    @POST("upload_chat_media")
    Call<UploadResponse> uploadFile(
            @Part("cm_username") RequestBody cm_username,
            @Part("cm_message_id") RequestBody cm_message_id,
            @Part MultipartBody.Part file);

    @FormUrlEncoded
    @POST("user_get_profile")
    Call<NewUserModel> getUserProfile(
            @Field("username") String username
    );

    @FormUrlEncoded
    @POST("change_email")
    Call<NewUserModel> changeEmailApi(@Field("username") String username,
                                      @Field("old_email") String oldEmail,
                                      @Field("new_email") String newEmail);

    @FormUrlEncoded
    @POST("delete_user")
    Call<NewUserModel> deleteUserApi(
            @Field("username") String username
    );

    /**
     * The userId argument is sent under the field name username. The reply decodes into
     * BaseResponse instead of NewUserModel.
     */
    @FormUrlEncoded
    @POST("update_device_token")
    Call<BaseResponse> sendTokenToServer(@Field("username") String userId,
                                         @Field("device_token") String deviceToken,
                                         @Field("device_type") String deviceType,
                                         @Field("fake_app") String fake_app);

}
