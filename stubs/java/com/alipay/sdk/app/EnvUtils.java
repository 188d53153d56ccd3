// Stand-in for the Alipay SDK's EnvUtils: the SDK is served, but it is a billing service, so it
// has a stand-in. It keeps the environment that payments would be sent to.
package com.alipay.sdk.app;

public class EnvUtils {

    public enum EnvEnum { ONLINE, SANDBOX }

    private static volatile EnvEnum env = EnvEnum.ONLINE;

    public static void setEnv(EnvEnum value) {
        env = value;
    }

    public static boolean isSandBox() {
        return env == EnvEnum.SANDBOX;
    }
}
