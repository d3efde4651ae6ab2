/*
 * Declares a Retrofit service that posts a game id and a channel as form fields and returns the ad
 * reply as an RxJava Observable of AdResult. The nested Factory builds the client that turns the
 * reply into AdResult with Gson.
 */
package com.lordalia.stvgamesdk.plugin.ad.model;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

import rx.Observable;

public interface GetAdService {

    String BASE_URL = "http://ads.example/wshouyou/";
    String GET_AD = "placardAction_getPlacardDetail";
    /**
     * The path GET_AD is resolved against BASE_URL, and gameId and channel are sent form-encoded
     * in the body.
     */
    @POST(GET_AD)
    @FormUrlEncoded
    Observable<AdResult> getAdService(@Field("gameId") String gameId,
                                      @Field("channel") String channel);

    class Factory {
        public static GetAdService create() {
            // Each call builds a new Retrofit instance. The RxJava adapter is what allows the
            // Observable return type.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            return retrofit.create(GetAdService.class);
        }
    }
}
