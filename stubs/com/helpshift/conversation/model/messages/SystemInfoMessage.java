// Stand-in for the support-chat SDK's "issue #id" item (com.helpshift.conversation.model.messages).
package com.helpshift.conversation.model.messages;

public class SystemInfoMessage extends SystemMessage {
    public final String text;

    public SystemInfoMessage(String text, String timestampKey, long createdAtMillis, boolean isHidden) {
        super(timestampKey, createdAtMillis, MessageType.SYSTEM_INFO, isHidden);
        this.text = text;
    }
}
