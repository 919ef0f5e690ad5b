package app.voice;

import java.util.Map;

import n.b;
import n.z.i_2;
import n.z.k_2;
import n.z.o_2;

import okhttp3.ResponseBody;

public interface AssistantApi {
    //同步语音助手设备列表 亚马逊
    @o_2("alexa/syncDevList")
    @k_2({
            "skillid:YOUR_ALEXA_SKILL_ID",
            "clientid:YOUR_ALEXA_CLIENT_ID",
            "clientsecret:YOUR_ALEXA_CLIENT_SECRET"
    })
    b<ResponseBody> syncAlexaDevices(@n.z.a Map<String, Object> body, @i_2("userid") String userid);

    //查询语音助手是否启用 亚马逊
    @o_2("/alexa/checkEnablement")
    @k_2({
            "skillid:YOUR_ALEXA_SKILL_ID",
            "clientid:YOUR_ALEXA_CLIENT_ID",
            "clientsecret:YOUR_ALEXA_CLIENT_SECRET"
    })
    b<ResponseBody> checkAlexaEnablement(@i_2("loginToken") String token, @i_2("userid") String userid);

    //同步语音助手设备列表 谷歌
    @o_2("google/syncDevList")
    @k_2({
            "clientid: YOUR_GOOGLE_CLIENT_ID",
            "clientsecret: YOUR_GOOGLE_CLIENT_SECRET",
    })
    b<ResponseBody> syncGoogleDevices(@n.z.a Map<String, Object> body, @i_2("userid") String userid);

    //查询语音助手是否启用 谷歌
    @o_2("google/checkEnablement")
    @k_2({
            "clientid: YOUR_GOOGLE_CLIENT_ID",
            "clientsecret: YOUR_GOOGLE_CLIENT_SECRET",
    })
    b<ResponseBody> checkGoogleEnablement(@i_2("loginToken") String token, @i_2("userid") String userid);
}
