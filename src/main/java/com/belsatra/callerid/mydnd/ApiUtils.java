/*
 * Builds UserService clients, each from a Retrofit instance that RetrofitFactory returns for one
 * of two base URL constants.
 */
package com.belsatra.callerid.mydnd;

public class ApiUtils {
    public static final String BASE_URL = "https://callerid-functions.example/";
    public static final String BASE_URL1 = " https://callerid-functions.example/";
    public static UserService getUserService() {
        return RetrofitFactory.getRetrofit(BASE_URL).create(UserService.class);
    }

    public static UserService getUserData() {
        return RetrofitFactory.getRetrofit(BASE_URL1).create(UserService.class);
    }
}
