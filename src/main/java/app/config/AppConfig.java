package app.config;

/** Whether the user has agreed to the user agreement and privacy policy; AppSdk keeps it. */
public class AppConfig {
    private static final AppConfig instance = new AppConfig();
    public boolean agreed;

    public static AppConfig getInstance() {
        return instance;
    }
}
