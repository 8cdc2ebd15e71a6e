package com.sellerex.id

import org.json.JSONArray

/**
 * A friend playing this game, as reported to the game.
 */
data class IdFriend(val supercellId: String, val name: String, val tag: String) {
    companion object {
        /**
         * Reads the `format=SIMPLE` friends array: objects with "scid", "name" and "tag".
         */
        fun parseFriends(array: JSONArray): List<IdFriend> {
            return (0 until array.length()).map { index ->
                val item = array.getJSONObject(index)
                IdFriend(item.getString("scid"), (item.opt("name") as? String).orEmpty(), (item.opt("tag") as? String).orEmpty())
            }
        }
    }
}
