/*
 * Declares Retrofit HTTP calls for user accounts: creating a user, reading and patching one, and
 * per-user lookups of mutual friends, tasks, account linking and international verification.
 * Retrofit builds the implementation. It substitutes each @Path value into the URL and appends
 * each @Query value, so nothing is sent until the returned Call is executed or enqueued. Every
 * call after create puts a user id in the path, and every one except patch also sends a session_id
 * query.
 */
package com.raltatia.api_old.getaround3;

import retrofit2.Call;

import com.raltatia.api_old.getaround3.model.data.SmallUser;
import com.raltatia.api_old.getaround3.model.protocol.MutualFriendsResponse;
import com.raltatia.api_old.getaround3.model.protocol.UberUserAccountLinkedResponse;
import com.raltatia.api_old.getaround3.model.protocol.UserTasksResponse;
import com.raltatia.api_old.getaround3.model.protocol.UserVerificationResponse;
import com.raltatia.api_old.getaround3.model.protocol.UsersCreateRequest;
import com.raltatia.api_old.getaround3.model.protocol.UsersUpdateRequest;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface Users {

    @POST("users")
    Call<SmallUser> create(
            @Body UsersCreateRequest request
    );

    @GET("users/{user_id}")
    Call<SmallUser> get(
            @Path("user_id")
            String userId,

            @Query("session_id")
            String sessionId
    );

    /**
     * Unlike the other calls on users/{user_id}, patch sends no session_id query; only the body
     * and the path id go out.
     */
    @PATCH("users/{user_id}")
    Call<SmallUser> patch(
            @Body UsersUpdateRequest request,
            @Path("user_id") String userId
    );

    @GET("users/{user_id}/mutual_friends/{other_user_id}")
    Call<MutualFriendsResponse> mutual_friends(
            @Path("user_id")
            String userId,

            @Path("other_user_id")
            String otherUserId,

            @Query("session_id")
            String sessionId
    );

    @GET("users/{user_id}/tasks")
    Call<UserTasksResponse> tasks(
            @Path("user_id")
            String userId,

            @Query("session_id")
            String sessionId
    );

    /**
     * This PATCH has no body, so both values travel as query parameters, and Retrofit leaves out
     * any query parameter whose value is null.
     */
    @PATCH("users/{user_id}/link_uber_user")
    Call<UberUserAccountLinkedResponse> link_uber_user(
            @Path("user_id") String userId,
            @Query("session_id") String session_id,
            @Query("uber_external_id") String uberExternalId
    );

    @GET("users/{user_id}/international_verification")
    Call<UserVerificationResponse> international_verification(
            @Path("user_id") String userId,
            @Query("session_id") String session_id,
            @Query("jalrator_passport_id") String jalrator_passport_id,
            @Query("jalrator_license_id") String jalrator_license_id
    );
}
