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

    /** A device's cloud-service keys ("xmc.css.vid.enable", "xmc.css.vid.normal", ...). */
    @GET("api/cloud/serviceInfo")
    Call<BaseResponse<Map<String, Object>>> getServiceInfo(@Query("sn") String sn);
}
