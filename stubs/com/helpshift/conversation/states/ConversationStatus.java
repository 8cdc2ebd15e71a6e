// Stand-in for the support-chat SDK's conversation status (com.helpshift.conversation.states).
package com.helpshift.conversation.states;

public enum ConversationStatus {
    UNKNOWN,
    IN_PROGRESS,
    REJECTED
}
