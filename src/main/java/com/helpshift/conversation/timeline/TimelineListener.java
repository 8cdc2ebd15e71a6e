package com.helpshift.conversation.timeline;

/**
 * The conversation view fed by ConversationTimeline. Calls come from the timeline's task queue
 * thread; an Android implementer moves to the UI thread itself.
 */
public interface TimelineListener {
    /** The whole item list was replaced or should be redrawn. */
    void onRefreshed();

    /** Items were added to the list. */
    void onChanged();

    /** The list holds at least one admin message. */
    void onAdminMessagePresent();

    /** The list holds no admin message. */
    void onAdminMessageAbsent();
}
