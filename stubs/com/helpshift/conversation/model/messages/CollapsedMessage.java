// Stand-in for the support-chat SDK's message shown once for a run of its kind
// (com.helpshift.conversation.model.messages).
package com.helpshift.conversation.model.messages;

public class CollapsedMessage extends Message {
    /** Length of the run this item stands for. */
    public int count;

    public CollapsedMessage(String body, long createdAtMillis, boolean isAdminMessage) {
        super(body, createdAtMillis, MessageType.ADMIN_TEXT, isAdminMessage);
    }
}
