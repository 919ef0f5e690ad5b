package app.main.net.api;

import com.sydevia.data.BaseCapsBean;
import com.sydevia.data.CoinTaskFinishBean;
import com.sydevia.data.ResponseLoginCaps;
import com.sydevia.manager.request.BaseResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/** The app server's cloud-service and coin-task API. */
public interface CloudInfoApi {

    /** Reports a finished coin task ("taskCode", "tz"); the data is what it earned. */
    @POST("api/coin/task/finish")
    Call<BaseResponse<CoinTaskFinishBean>> finishTask(@Body Map<String, String> params);

    /** The app's capabilities (third-party logins, cloud disk, voice speakers), at the full url given. */
    @GET
    Call<BaseCapsBean<ResponseLoginCaps>> getAppCaps(@Url String url, @QueryMap Map<String, String> params);

    /** The account's cloud points; the data is the number. */
    @GET("api/coin/points")
    Call<BaseResponse> getCloudPoints();

    /** A device's cloud-service state ("sn", "caps": the groups asked for); the data maps each key to its value. */
    @POST("api/cloud/info")
    Call<BaseResponse<Map<String, Object>>> queryCloudInfo(@Body Map<String, Object> params);

    /** Moves the cloud service of device "sn" to device "targetSn" of the same account. */
    @POST("api/cloud/transfer")
    Call<BaseResponse<Object>> transferCloudService(@Body Map<String, String> params);

    /** The account's cloud membership ("uid"). */
    @POST("api/cloud/member")
    Call<BaseResponse<com.sydevia.data.CloudInfo>> queryMemberInfo(@Body Map<String, String> params);
}
