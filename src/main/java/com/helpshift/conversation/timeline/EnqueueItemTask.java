/*
 * Runnable that wraps one message in a single-item list and runs EnqueueItemsTask on the current
 * thread, so a single message gets the same locking, grouping and notifications as a batch.
 */
package com.helpshift.conversation.timeline;

import com.helpshift.conversation.model.messages.Message;
import java.util.Collections;

/** Appends one message after the last item; see EnqueueItemsTask. */
class EnqueueItemTask implements Runnable {
    private final ConversationTimeline timeline;
    private final Message message;

    EnqueueItemTask(ConversationTimeline timeline, Message message) {
        this.timeline = timeline;
        this.message = message;
    }

    @Override
    public void run() {
        new EnqueueItemsTask(timeline, Collections.singletonList(message)).run();
    }
}
