package app.main.play.helper;

import com.lib.sdk.bean.WiFiInfoBean;
import com.xm.device.idr.entity.ElectCapacityBean;

import java.util.HashMap;
import java.util.Map;

/**
 * A base station's cameras' Wi-Fi signal and battery, by window index, as the station reports
 * them; stop drops what was kept.
 */
public class WifiInfoProvider {
    public final Map<Integer, WiFiInfoBean> wifiInfos = new HashMap<>();
    public final Map<Integer, ElectCapacityBean> electCapacities = new HashMap<>();

    public WiFiInfoBean getWifiInfo(int index) {
        return wifiInfos.get(index);
    }

    public ElectCapacityBean getElectCapacity(int index) {
        return electCapacities.get(index);
    }

    public void stop(String devId) {
        wifiInfos.clear();
        electCapacities.clear();
    }
}
