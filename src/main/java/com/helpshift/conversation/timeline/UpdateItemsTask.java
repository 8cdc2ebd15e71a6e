/*
 * Runnable that replaces the timeline's item list with the given list under the timeline's lock,
 * recomputes the admin-message state, and tells the view to redraw everything.
 */
package com.helpshift.conversation.timeline;

import com.helpshift.conversation.model.messages.Message;
import java.util.List;

/** Swaps in an item list that is already built. */
class UpdateItemsTask implements Runnable {
    private final ConversationTimeline timeline;
    private final List<Message> items;

    UpdateItemsTask(ConversationTimeline timeline, List<Message> items) {
        this.timeline = timeline;
        this.items = items;
    }

    @Override
    public void run() {
        synchronized (timeline) {
            // The list is stored by reference, so later changes the caller makes to it show up in
            // the timeline.
            timeline.items = items;
            timeline.updateAdminMessageState(items);
            timeline.notifyRefreshed();
        }
    }
}
