package app.id.sdk.model;

/**
 * A game of the catalogue, with its store and launch links.
 */
public final class GameEntry2 {
    public final String systemId;
    public final String installUrl;
    public final String launchUrl;

    public GameEntry2(String systemId, String installUrl, String launchUrl) {
        this.systemId = systemId;
        this.installUrl = installUrl;
        this.launchUrl = launchUrl;
    }
}
