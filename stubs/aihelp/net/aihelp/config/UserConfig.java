/*
 * Builder setters fill one UserConfig, and build returns that same instance every time.
 */
package net.aihelp.config;

/** Stand-in for AIHelp's UserConfig (see AIHelpSupport): the player the conversations are about. */
public class UserConfig {
    public String userId, userName, serverId, customData;

    public static class Builder {
        private final UserConfig config = new UserConfig();

        public Builder setUserId(String userId) {
            config.userId = userId;
            return this;
        }

        public Builder setUserName(String userName) {
            config.userName = userName;
            return this;
        }

        public Builder setServerId(String serverId) {
            config.serverId = serverId;
            return this;
        }

        public Builder setCustomData(String customData) {
            config.customData = customData;
            return this;
        }

        public UserConfig build() {
            return config;
        }
    }
}
