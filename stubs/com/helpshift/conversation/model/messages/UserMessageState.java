// Stand-in for the support-chat SDK's send state of a user message
// (com.helpshift.conversation.model.messages).
package com.helpshift.conversation.model.messages;

public enum UserMessageState {
    SENDING,
    SENT,
    UNSENT
}
