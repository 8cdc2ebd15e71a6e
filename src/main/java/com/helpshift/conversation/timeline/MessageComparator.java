package com.helpshift.conversation.timeline;

import com.helpshift.conversation.model.Conversation;
import com.helpshift.conversation.model.messages.Message;
import java.util.Comparator;

/**
 * Orders messages so that each conversation's messages stay together: by the creation time of the
 * message's conversation (the message's own time when the timeline knows no such conversation),
 * then by conversation id, then by message time.
 */
class MessageComparator implements Comparator<Message> {
    private final ConversationTimeline timeline;

    MessageComparator(ConversationTimeline timeline) {
        this.timeline = timeline;
    }

    @Override
    public int compare(Message a, Message b) {
        int result = Long.compare(conversationTime(a), conversationTime(b));
        if (result == 0) {
            result = Long.compare(conversationId(a), conversationId(b));
        }
        if (result == 0) {
            result = Long.compare(a.createdAtMillis, b.createdAtMillis);
        }
        return result;
    }

    private long conversationTime(Message message) {
        Conversation state = message.conversationLocalId == null ? null : timeline.getStateById(message.conversationLocalId);
        return state != null ? state.createdAtMillis : message.createdAtMillis;
    }

    private static long conversationId(Message message) {
        return message.conversationLocalId == null ? Long.MIN_VALUE : message.conversationLocalId;
    }
}
