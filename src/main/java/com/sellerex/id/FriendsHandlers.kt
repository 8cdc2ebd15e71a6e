package com.sellerex.id

import app.friends.ErrorInfo

/**
 * Reports later changes of the friends list to the game while the account is unchanged.
 */
class LoadFriendsTask(private val scidToken: String) : (List<IdFriend>) -> Unit {
    override fun invoke(friends: List<IdFriend>) {
        if (SupercellId.sharedServices.currentAccount?.scidToken == scidToken) {
            SupercellId.delegate?.friendsChanged(friends.toTypedArray())
        }
    }
}

/**
 * Reports the first friends list to the game.
 */
class FriendsLoadedHandler(private val scidToken: String) : (List<IdFriend>) -> Unit {
    override fun invoke(friends: List<IdFriend>) {
        if (SupercellId.sharedServices.currentAccount?.scidToken == scidToken) {
            SupercellId.delegate?.friends(friends.toTypedArray())
        }
    }
}

/**
 * Tells the game the friends list could not be loaded.
 */
class FriendsFailedHandler(private val scidToken: String) : (ErrorInfo) -> Unit {
    override fun invoke(error: ErrorInfo) {
        if (SupercellId.sharedServices.currentAccount?.scidToken == scidToken) {
            SupercellId.delegate?.friendsFailed()
        }
    }
}
