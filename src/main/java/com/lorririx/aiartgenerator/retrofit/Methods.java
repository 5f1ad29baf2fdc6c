/*
 * Declares the user server's three calls for Retrofit; the Gson converter reads responses into the
 * UsersModel types.
 */
package com.lorririx.aiartgenerator.retrofit;

import com.lorririx.aiartgenerator.models.UsersModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The user server's calls, relative to Config.BASE_URL.
 */
public interface Methods {

    /**
     * A read sends device_id in the query string and answers with the users list wrapper.
     */
    @GET("users/read")
    Call<UsersModel> getUser(@Query("device_id") String device_id);

    /**
     * Create and update each send one user as JSON and get one user back.
     */
    @POST("users/create")
    Call<UsersModel.Users> setUser(@Body UsersModel.Users users);

    @POST("users/update")
    Call<UsersModel.Users> updateUser(@Body UsersModel.Users users);
}
