// Stand-in for the support-chat SDK's message kinds (com.helpshift.conversation.model.messages).
package com.helpshift.conversation.model.messages;

public enum MessageType {
    USER_TEXT,
    USER_RESP_FOR_TEXT_INPUT,
    USER_RESP_FOR_OPTION_INPUT,
    SCREENSHOT,
    ADMIN_TEXT,
    SYSTEM_DATE,
    SYSTEM_DIVIDER,
    SYSTEM_INFO
}
