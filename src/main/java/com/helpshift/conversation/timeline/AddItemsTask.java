/*
 * Runnable that adds a batch of messages to a ConversationTimeline one by one through addItem,
 * then recomputes the admin-message state over the full item list and notifies the view, all while
 * holding the timeline's lock.
 */
package com.helpshift.conversation.timeline;

import com.helpshift.conversation.model.messages.Message;
import java.util.List;

/** Inserts sorted messages at their time positions, with date items where the day changes. */
class AddItemsTask implements Runnable {
    private final ConversationTimeline timeline;
    private final List<Message> messages;

    AddItemsTask(ConversationTimeline timeline, List<Message> messages) {
        this.timeline = timeline;
        this.messages = messages;
    }

    @Override
    public void run() {
        // The lock is held for the whole batch, so other tasks that lock the timeline never see a
        // half-added list.
        synchronized (timeline) {
            for (Message message : messages) {
                timeline.addItem(message);
            }
            timeline.updateAdminMessageState(timeline.items);
            timeline.notifyViewChanged();
        }
    }
}
