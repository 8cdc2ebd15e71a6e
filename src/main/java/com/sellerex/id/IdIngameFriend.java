package com.sellerex.id;

/**
 * A friend inside the game.
 */
public class IdIngameFriend {
    private final String supercellId;
    private final String username;

    public IdIngameFriend(String supercellId, String username) {
        this.supercellId = supercellId;
        this.username = username;
    }

    public String getSupercellId() {
        return supercellId;
    }

    public String getUsername() {
        return username;
    }
}
