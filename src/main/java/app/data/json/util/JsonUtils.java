/*
 * Serializes any bean to a JSON string with fastjson's default settings.
 */
package app.data.json.util;

import com.alibaba.fastjson.JSON;

/**
 * JSON text of the app's beans (fastjson).
 */
public class JsonUtils {

    public static String toJson(Object bean) {
        return JSON.toJSONString(bean);
    }
}
