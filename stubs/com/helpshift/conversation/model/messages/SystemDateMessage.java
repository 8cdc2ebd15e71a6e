// Stand-in for the support-chat SDK's day header item (com.helpshift.conversation.model.messages).
package com.helpshift.conversation.model.messages;

public class SystemDateMessage extends SystemMessage {
    public SystemDateMessage(String timestampKey, long createdAtMillis, boolean isHidden) {
        super(timestampKey, createdAtMillis, MessageType.SYSTEM_DATE, isHidden);
    }
}
