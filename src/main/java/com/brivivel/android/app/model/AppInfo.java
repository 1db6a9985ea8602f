package com.brivivel.android.app.model;

/**
 * An app as the app metadata store keeps it (AppMetadataHelper.saveAppMetadata).
 */
public class AppInfo {

    public String apiKey;
    public String name;
    public String splashUrl;
    public boolean isSocial;
    public boolean isMulti;
    public Settings settings;

    /**
     * The build's access settings: an optional password gate with its username and help email.
     */
    public static class Settings {

        public boolean passwordProtection;
        public String username;
        public String password;
        public String email;

        public Settings(boolean passwordProtection, String username, String password, String email) {
            this.passwordProtection = passwordProtection;
            this.username = username;
            this.password = password;
            this.email = email;
        }
    }
}
