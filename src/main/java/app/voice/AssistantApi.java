/*
 * Retrofit calls that sync a user's device list with two voice-assistant services and check
 * whether each service is enabled. The alexa/ and google/ paths each send fixed client credentials
 * as static headers, plus a per-call userid header.
 */
package app.voice;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import okhttp3.ResponseBody;

public interface AssistantApi {
    //同步语音助手设备列表 亚马逊
    @POST("alexa/syncDevList")
    @Headers({
            "skillid:YOUR_ALEXA_SKILL_ID",
            "clientid:YOUR_ALEXA_CLIENT_ID",
            "clientsecret:YOUR_ALEXA_CLIENT_SECRET"
    })
    Call<ResponseBody> syncAlexaDevices(@Body Map<String, Object> body, @Header("userid") String userid);

    //查询语音助手是否启用 亚马逊
    @POST("/alexa/checkEnablement")
    @Headers({
            "skillid:YOUR_ALEXA_SKILL_ID",
            "clientid:YOUR_ALEXA_CLIENT_ID",
            "clientsecret:YOUR_ALEXA_CLIENT_SECRET"
    })
    Call<ResponseBody> checkAlexaEnablement(@Header("loginToken") String token, @Header("userid") String userid);

    //同步语音助手设备列表 谷歌
    @POST("google/syncDevList")
    @Headers({
            "clientid: YOUR_GOOGLE_CLIENT_ID",
            "clientsecret: YOUR_GOOGLE_CLIENT_SECRET",
    })
    Call<ResponseBody> syncGoogleDevices(@Body Map<String, Object> body, @Header("userid") String userid);

    //查询语音助手是否启用 谷歌
    @POST("google/checkEnablement")
    @Headers({
            "clientid: YOUR_GOOGLE_CLIENT_ID",
            "clientsecret: YOUR_GOOGLE_CLIENT_SECRET",
    })
    Call<ResponseBody> checkGoogleEnablement(@Header("loginToken") String token, @Header("userid") String userid);
}
