package com.helpshift.conversation.timeline;

/** Asks the view to redraw the current items. */
class RefreshTask implements Runnable {
    private final ConversationTimeline timeline;

    RefreshTask(ConversationTimeline timeline) {
        this.timeline = timeline;
    }

    @Override
    public void run() {
        timeline.notifyRefreshed();
    }
}
