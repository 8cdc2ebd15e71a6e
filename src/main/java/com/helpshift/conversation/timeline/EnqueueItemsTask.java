package com.helpshift.conversation.timeline;

import com.helpshift.conversation.model.messages.Message;
import java.util.List;

/** Appends messages after the last item, with the divider, info and date items they need. */
class EnqueueItemsTask implements Runnable {
    private final ConversationTimeline timeline;
    private final List<Message> messages;

    EnqueueItemsTask(ConversationTimeline timeline, List<Message> messages) {
        this.timeline = timeline;
        this.messages = messages;
    }

    @Override
    public void run() {
        synchronized (timeline) {
            List<Message> items = timeline.items;
            Message last = timeline.getItem(items.size() - 1);
            int oldSize = items.size();
            items.addAll(timeline.buildTimeline(messages, last, false));
            // The old last item is included: it may now group with the first new one.
            timeline.findChangedRange(items, Math.max(0, oldSize - 1), items.size() - 1);
            timeline.updateAdminMessageState(items);
            timeline.notifyViewChanged();
        }
    }
}
