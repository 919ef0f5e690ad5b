/*
 * Declares one Retrofit POST endpoint for QR authorization: uuid and appKey travel as headers,
 * version, timeMillis and secret fill the path, and userId and token go in the query string.
 */
package app.account.api;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import okhttp3.ResponseBody;

public interface QrAuthorizeApi {

    /**
     * Returns the raw body unparsed; the caller must execute or enqueue the Call and close the
     * ResponseBody.
     */
    @POST("/qr/authorize/{version}/{timeMillis}/{secret}.rs")
    Call<ResponseBody> authorize(@Header("uuid") String uuid,
                                           @Header("appKey") String appKey,
                                           @Path("version") String version,
                                           @Path("timeMillis") String timeMillis,
                                           @Path("secret") String secret,
                                           @Query("userId") String userId,
                                           @Query("token") String token);

}
