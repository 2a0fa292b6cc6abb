package net.aihelp.ui.listener;

/** Stand-in for AIHelp's initialisation callback (see net.aihelp.init.AIHelpSupport). */
public interface OnAIHelpInitializedAsyncCallback {
    void onAIHelpInitializedAsync(boolean success, String errorMessage);
}
