/*
 * Retrofit interface with five POST endpoints, resolved against the base URL of whatever Retrofit
 * instance creates it. Four of them send form-encoded fields; upload sends a raw JSON request
 * body.
 */
package com.belsatra.callerid.mydnd;

import com.belsatra.callerid.mydnd.model.BlockCount;
import com.belsatra.callerid.mydnd.model.LoginResponse;
import com.belsatra.callerid.mydnd.model.Uploaduserdata;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface UserService {
    @FormUrlEncoded
    @POST("setNewNickName")
    Call<LoginResponse> login(@Field("nickName") String nickname,
                              @Field("phoneNumber") String phoneNumber);

    @FormUrlEncoded
    @POST("loginToUser")
    Call<LoginResponse> loginToUser(@Field("phoneNumber") String phoneNumber);

    /**
     * Besides the fixed Accept and Content-Type headers, the caller's string is sent as a further
     * Content-Type header, despite its parameter name token.
     */
    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @POST("UpdateDndList")
    Call<Uploaduserdata> upload(@Header("Content-Type") String token, @Body RequestBody body);

    @FormUrlEncoded
    @POST("DeleteDataMyDndGlobal")
    Call<Uploaduserdata> delete(@Field("deleteUniqueId") String uniqueId);

    @FormUrlEncoded
    @POST("BlockCountsData")
    Call<BlockCount> blockcount(@Field("blockedNumber") String blockedNumber);

}
