// Stand-in for the support-chat SDK's screenshot message (com.helpshift.conversation.model.messages).
package com.helpshift.conversation.model.messages;

public class ScreenshotMessage extends Message {
    public UserMessageState state = UserMessageState.SENDING;

    public ScreenshotMessage(String body, long createdAtMillis) {
        super(body, createdAtMillis, MessageType.SCREENSHOT, false);
    }
}
