package com.sellerex.id;

import java.util.Locale;

/**
 * Game configuration. apiUrl is the base of the account and friends server.
 */
public class IdConfiguration {
    /**
     * Used before the game hands over its configuration; the server port comes from the
     * "standin.server.port" system property.
     */
    public static final IdConfiguration DEFAULT = new IdConfiguration(
            "http://localhost:" + System.getProperty("standin.server.port", "80"),
            "", "prod", Locale.getDefault().getLanguage(), false, false);

    private final String apiUrl;
    private final String game;
    private final String environment;
    private final String language;
    private final boolean hasGameAccountToken;
    private final boolean socialFeatureEnabled;

    public IdConfiguration(String apiUrl, String game, String environment, String language, boolean hasGameAccountToken, boolean socialFeatureEnabled) {
        this.apiUrl = apiUrl != null ? apiUrl : "";
        this.game = game;
        this.environment = environment;
        this.language = language;
        this.hasGameAccountToken = hasGameAccountToken;
        this.socialFeatureEnabled = socialFeatureEnabled;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getGame() {
        return game;
    }

    public String getEnvironment() {
        return environment;
    }

    public String getLanguage() {
        return language;
    }

    public Locale getLocale() {
        return language != null && !language.isEmpty() ? Locale.forLanguageTag(language) : Locale.getDefault();
    }

    public boolean getHasGameAccountToken() {
        return hasGameAccountToken;
    }

    public boolean getSocialFeatureEnabled() {
        return socialFeatureEnabled;
    }
}
