/*
 * Static holder for entries of a classpath properties resource and for a role id string that the
 * game sets.
 */
package com.solsario.platform;

import java.io.InputStream;
import java.util.Properties;

/**
 * The platform values the ad code reads: the SDK config shipped in dod_sdk_cfg.properties, and
 * the player's role id, which the game hands in after login.
 */
public class PlatformInterface {
    private static final String SDK_CFG = "/dod_sdk_cfg.properties";
    private static String roleID = "";

    /**
     * The value of key in the SDK config, or "" when the key or the file is absent.
     */
    public static String GetDodSdkCfg(String key) {
        Properties cfg = new Properties();
        // Reopened and parsed on every call, never cached; a failed read is only printed, so keys
        // it did not load return the empty default.
        try (InputStream in = PlatformInterface.class.getResourceAsStream(SDK_CFG)) {
            if (in != null) {
                cfg.load(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cfg.getProperty(key, "");
    }

    public static String getRoleID() {
        return roleID;
    }

    public static void setRoleID(String id) {
        roleID = id;
    }
}
