// Stand-in for the support-chat SDK's cached conversation state (com.helpshift.conversation.model).
package com.helpshift.conversation.model;

import com.helpshift.conversation.states.ConversationStatus;

public class Conversation {
    public long localId;
    public long createdAtMillis;
    /** No divider, info or date items are built for this conversation. */
    public boolean isSeparatorHidden;
    /** No "issue #id" info item is built for this conversation. */
    public boolean isInfoHidden;
    public String displayId;
    public ConversationStatus status;

    public Conversation(long localId, long createdAtMillis, String displayId, ConversationStatus status) {
        this.localId = localId;
        this.createdAtMillis = createdAtMillis;
        this.displayId = displayId;
        this.status = status;
    }
}
