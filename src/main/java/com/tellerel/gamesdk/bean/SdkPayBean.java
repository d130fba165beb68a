/*
 * Read-only holder for six pay-related strings: oid, user_token, charid, role_name, server_name
 * and server_id. No setter or constructor in the class assigns them, so every getter returns null
 * unless the fields are filled from outside this class.
 */
package com.tellerel.gamesdk.bean;

public class SdkPayBean {

    private String oid;
    private String user_token;
    private String charid;
    private String role_name;
    private String server_name;
    private String server_id;

    public String getOid() {
        return oid;
    }

    public String getUser_token() {
        return user_token;
    }

    public String getCharid() {
        return charid;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getServer_name() {
        return server_name;
    }

    public String getServer_id() {
        return server_id;
    }
}
