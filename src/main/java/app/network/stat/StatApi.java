package app.network.stat;

import com.sydevia.xmstatistic.vo.EventInfo;

import h.b.g_2;

import n.z.i_2;
import n.z.o_2;

import okhttp3.ResponseBody;

public interface StatApi {
    @o_2("v1/appdatastat")
    g_2<ResponseBody> reportAppDataStat(@i_2("sign") String sign, @i_2("timeMillis") long addTime,
                                        @i_2("appkey") String appkey, @i_2("uuid") String uuid,
                                        @n.z.a EventInfo eventInfo);
}
