/*
 * Checks how DeviceInfo.getDeviceId picks a device id, each test on a fresh ReactHost with
 * phone-state permission granted. The long test takes away one source at a time to walk down the
 * chain: telephony IMEI, then the android.bld.DeviceManager IMEI, a system property, the serial
 * from UtilsModule.mDeviceManager, the "imeicache" preferences, and last a hash of ANDROID_ID.
 */
package com.velrilor.smc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.velrilor.host.ReactHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private final ReactHost host = ReactHost.start();
    private ShadowTelephonyManager telephony;
    private SharedPreferences cache;

    @Before
    public void setUp() {
        // Reading the telephony IMEI needs READ_PHONE_STATE, so it is granted before any test asks
        // for an id.
        shadowOf(host.application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        telephony = shadowOf(host.application.getSystemService(TelephonyManager.class));
        cache = host.context.getSharedPreferences("imeicache", android.content.Context.MODE_PRIVATE);
    }

    @After
    public void stop() {
        // setIMEI is static state, so it is cleared here or it would carry into the next test.
        android.bld.DeviceManager.setIMEI(0, null);
        host.destroy();
    }

    private String deviceId() {
        return DeviceInfo.getDeviceId(host.context);
    }

    @Test
    public void utilsModuleHandsTheHoneywellDeviceManagerOverOnceTheServiceIsReady() throws Exception {
        ShadowBuild.setSerial("HON-SERIAL-1");
        // Nothing waits here, so UtilsModule's static mDeviceManager must already be set once
        // ReactHost.start() has returned.
        assertNotNull(UtilsModule.mDeviceManager);
        assertEquals("HON-SERIAL-1", UtilsModule.mDeviceManager.getSerialNumber());
    }

    @Test
    public void getDeviceIdTakesTheTelephonyImeiWithoutItsSeparatorsAndCachesIt() {
        // Worked case: the dashes are removed, so "35-693803-564380-9" becomes the 15 digits
        // "356938035643809", which is also stored under "imei".
        telephony.setImei(0, "35-693803-564380-9");
        assertEquals("356938035643809", deviceId());
        assertEquals("356938035643809", cache.getString("imei", null));
    }

    @Test
    public void anAllZeroImeiFallsBackThroughTheChain() throws Exception {
        // An all-zero IMEI is rejected, so the lookup moves on to the bld IMEI.
        telephony.setImei(0, "000000000000000");
        android.bld.DeviceManager.setIMEI(0, "bld-imei-1");
        assertEquals("bld-imei-1", deviceId());

        android.bld.DeviceManager.setIMEI(0, null);
        ShadowSystemProperties.override("persist.sys.deviceinfo.imei", "prop-imei-1");
        assertEquals("prop-imei-1", deviceId());

        // The property value "unknown" is skipped like an absent one, so the serial step answers.
        ShadowSystemProperties.override("persist.sys.deviceinfo.imei", "unknown");
        ShadowBuild.setSerial("HON-SERIAL-1");
        assertEquals("HON-SERIAL-1", deviceId());

        UtilsModule.mDeviceManager = null;
        cache.edit().putString("imei", "cached1").commit();
        assertEquals("cached1", deviceId());

        cache.edit().clear().commit();
        Settings.Secure.putString(host.context.getContentResolver(), Settings.Secure.ANDROID_ID, "abcdef0123456789");
        // Last resort: a name-based UUID of ANDROID_ID's UTF-8 bytes, written as 32 hex digits
        // without dashes, which is then cached.
        String fromAndroidId = UUID.nameUUIDFromBytes("abcdef0123456789".getBytes("utf8")).toString().replace("-", "");
        assertEquals(fromAndroidId, deviceId());
        assertEquals(fromAndroidId, cache.getString("imei", null));
    }
}
