/*
 * Retrofit endpoint that posts one EventInfo as the request body to v1/appdatastat, sends the
 * signature, timestamp, app key and uuid as headers, and returns the raw response body as an
 * Observable.
 */
package app.network.stat;

import com.sydevia.xmstatistic.vo.EventInfo;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import okhttp3.ResponseBody;

public interface StatApi {
    @POST("v1/appdatastat")
    Observable<ResponseBody> reportAppDataStat(@Header("sign") String sign, @Header("timeMillis") long addTime,
                                        @Header("appkey") String appkey, @Header("uuid") String uuid,
                                        @Body EventInfo eventInfo);
}
