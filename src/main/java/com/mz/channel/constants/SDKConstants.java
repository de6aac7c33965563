package com.mz.channel.constants;

public class SDKConstants {
    /** Preference key of the last access token. */
    public static final String token = "token";
    /** Preference key of the privacy agreement's consent. */
    public static final String Protocol_state = "Protocol_state";
    public static final String USER_DATA_BASE = "mz_user_data.db";

    public static class Codes {
        public static final int success = 200;
    }

    public static class RoleAction {
        public static final String enterGame = "enterGame";
        public static final String roleCreate = "roleCreate";
        public static final String roleUplevel = "roleUplevel";
    }
}
