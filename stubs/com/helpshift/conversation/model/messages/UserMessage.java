// Stand-in for the support-chat SDK's user text message (com.helpshift.conversation.model.messages).
package com.helpshift.conversation.model.messages;

public class UserMessage extends Message {
    public UserMessageState state = UserMessageState.SENDING;

    public UserMessage(String body, long createdAtMillis) {
        super(body, createdAtMillis, MessageType.USER_TEXT, false);
    }
}
