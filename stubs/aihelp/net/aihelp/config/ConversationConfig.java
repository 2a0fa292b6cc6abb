package net.aihelp.config;

/** Stand-in for AIHelp's ConversationConfig (see AIHelpSupport); the game only makes its Builder. */
public class ConversationConfig {
    public static class Builder {
    }
}
