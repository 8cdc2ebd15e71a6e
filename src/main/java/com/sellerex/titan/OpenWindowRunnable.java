package com.sellerex.titan;

import java.util.Arrays;
import java.util.List;

/**
 * Opens the account window. The url names either a view to force or a deep link (one holding
 * "?p="); a non-empty chinaOverrideUrl replaces it.
 */
class OpenWindowRunnable implements Runnable {
    private static final List<String> VIEW_NAMES = Arrays.asList("maintenance", "login", "invite-players", "add-friends", "scan-code");

    final SupercellId owner;
    final String url;
    final GameApp activity;
    final String chinaOverrideUrl;

    OpenWindowRunnable(SupercellId owner, String url, GameApp activity, String chinaOverrideUrl) {
        this.owner = owner;
        this.url = url;
        this.activity = activity;
        this.chinaOverrideUrl = chinaOverrideUrl;
    }

    public void run() {
        String target = chinaOverrideUrl != null && !chinaOverrideUrl.isEmpty() ? chinaOverrideUrl : url;
        String forcedView = null;
        String deepLink = null;
        if (VIEW_NAMES.contains(target)) {
            forcedView = target;
        } else if (target != null && target.contains("?p=")) {
            deepLink = target.substring(target.indexOf('?') + 1); // MainActivity parses it as a query
        }
        com.sellerex.id.SupercellId.INSTANCE.present(activity, forcedView, deepLink);
    }
}
