package app.account.api;

import n.b;
import n.z.i_2;
import n.z.o_2;
import n.z.s;
import n.z.t;

import okhttp3.ResponseBody;

public interface QrAuthorizeApi {

    /**
     * Each placeholder in this path has a parameter of the same name below. Keep the names in step
     * when changing either side.
     */
    @o_2("/qr/authorize/{version}/{timeMillis}/{secret}.rs")
    b<ResponseBody> authorize(@i_2("uuid") String uuid,
                                           @i_2("appKey") String appKey,
                                           @s("version") String version,
                                           @s("timeMillis") String timeMillis,
                                           @s("secret") String secret,
                                           @t("userId") String userId,
                                           @t("token") String token);

}
