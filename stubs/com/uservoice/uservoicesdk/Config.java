/*
 * Stand-in for com.uservoice.uservoicesdk.Config of the UserVoice Android SDK (player feedback). See
 * UserVoice.
 */
package com.uservoice.uservoicesdk;

import java.util.HashMap;
import java.util.Map;

public class Config {
    final String site;
    final String key;
    final String secret;
    String userId = "";
    String userName = "";
    String userEmail = "";
    final Map<String, String> customFields = new HashMap<String, String>();

    public Config(String site) {
        this(site, "", "");
    }

    public Config(String site, String key, String secret) {
        this.site = site;
        this.key = key;
        this.secret = secret;
    }

    public void identifyUser(String id, String name, String email) {
        this.userId = id;
        this.userName = name;
        this.userEmail = email;
    }

    public void setCustomFields(Map<String, String> fields) {
        customFields.putAll(fields);
    }

    @Override
    public String toString() {
        return "site=" + site + " user=" + userId + "/" + userName + "/" + userEmail + " fields=" + customFields;
    }
}
