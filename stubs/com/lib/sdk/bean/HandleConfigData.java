package com.lib.sdk.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the device SDK's JSON config helper: a config travels as
 * {"Name": name, "SessionID": id, name: value}; getDataObj reads the value under the config's name
 * into a bean, a list of beans where it is an array, or the plain value (a text).
 */
public class HandleConfigData<T> {

    public Object obj;

    public static String getFullName(String name, int channel) {
        return name + ".[" + channel + "]";
    }

    public static String getSendData(String name, String sessionId, Object value) {
        JSONObject json = new JSONObject(true);
        json.put("Name", name);
        json.put("SessionID", sessionId);
        json.put(name, value);
        return json.toJSONString();
    }

    public boolean getDataObj(String json, Class<?> type) {
        obj = null;
        try {
            JSONObject root = JSON.parseObject(json);
            Object value = root.get(root.getString("Name"));
            if (value instanceof JSONArray) {
                obj = ((JSONArray) value).toJavaList(type);
            } else if (value instanceof JSONObject) {
                obj = ((JSONObject) value).toJavaObject(type);
            } else if (type.isInstance(value)) {
                obj = value;
            }
        } catch (RuntimeException e) {
            obj = null;
        }
        return obj != null;
    }

    @SuppressWarnings("unchecked")
    public T getObj() {
        return (T) obj;
    }
}
