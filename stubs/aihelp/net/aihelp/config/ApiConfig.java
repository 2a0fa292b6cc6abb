package net.aihelp.config;

/** Stand-in for AIHelp's ApiConfig (see AIHelpSupport): which entrance a conversation opens at. */
public class ApiConfig {
    public final String entranceId;

    ApiConfig(String entranceId) {
        this.entranceId = entranceId;
    }

    public static class Builder {
        private String entranceId;

        public Builder setEntranceId(String entranceId) {
            this.entranceId = entranceId;
            return this;
        }

        public ApiConfig build() {
            return new ApiConfig(entranceId);
        }
    }
}
