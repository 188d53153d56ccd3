// Stand-in for android.bld.DeviceManager, a device maker's vendor API that only its devices carry.
// It answers the IMEI of each SIM slot as the device side sets it; a device without one has none.
package android.bld;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceManager {
    private static final Map<Integer, String> IMEIS = new ConcurrentHashMap<>();

    /** The device side: the IMEI of a SIM slot, or null to remove it. */
    public static void setIMEI(int slot, String imei) {
        if (imei == null) {
            IMEIS.remove(slot);
        } else {
            IMEIS.put(slot, imei);
        }
    }

    public String getIMEI(int slot) {
        return IMEIS.get(slot);
    }
}
