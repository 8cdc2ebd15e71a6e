package app.id.sdk.ui.util;

/**
 * Where a loaded asset came from.
 */
public enum AssetLocation {
    BUNDLED,
    CACHE,
    EXTERNAL
}
