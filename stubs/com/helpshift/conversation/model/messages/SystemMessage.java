// Stand-in for the support-chat SDK's items the timeline builds itself
// (com.helpshift.conversation.model.messages).
package com.helpshift.conversation.model.messages;

public abstract class SystemMessage extends Message {
    public final boolean isHidden;

    protected SystemMessage(String key, long createdAtMillis, MessageType type, boolean isHidden) {
        super(key, createdAtMillis, type, false);
        this.isHidden = isHidden;
    }
}
