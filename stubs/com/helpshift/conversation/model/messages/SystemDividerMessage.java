// Stand-in for the support-chat SDK's separator between conversations
// (com.helpshift.conversation.model.messages).
package com.helpshift.conversation.model.messages;

public class SystemDividerMessage extends SystemMessage {
    public SystemDividerMessage(String timestampKey, long createdAtMillis, boolean isHidden) {
        super(timestampKey, createdAtMillis, MessageType.SYSTEM_DIVIDER, isHidden);
    }
}
