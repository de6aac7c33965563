package com.mz.libcommon.model;

/**
 * The role the game reports, serialised to JSON as it stands.
 */
public class RoleInfo {
    public String roleId;
    public String roleName;
    public int roleLevel;
    public String serverId;
    public String serverName;
}
