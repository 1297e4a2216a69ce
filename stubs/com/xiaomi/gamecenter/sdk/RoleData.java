// Stand-in for the Xiaomi game SDK: see MiCommplatform.
package com.xiaomi.gamecenter.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps each field under a fixed key in set order, for toString to print.
 */
public class RoleData {
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public void setLevel(String level) {
        values.put("level", level);
    }

    public void setRoleId(String roleId) {
        values.put("roleId", roleId);
    }

    public void setRoleName(String roleName) {
        values.put("roleName", roleName);
    }

    public void setServerId(String serverId) {
        values.put("serverId", serverId);
    }

    public void setServerName(String serverName) {
        values.put("serverName", serverName);
    }

    public void setZoneId(String zoneId) {
        values.put("zoneId", zoneId);
    }

    public void setZoneName(String zoneName) {
        values.put("zoneName", zoneName);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
