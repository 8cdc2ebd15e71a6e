/*
 * Builds a ConversationTimeline with a UTC device, a task queue that runs each task at once, and
 * the info screen turned on. It loads two conversations with their messages, appends one message
 * with enqueueItem and inserts another with addItems. After each step it prints the listener
 * callbacks that fired and the item list. print writes each item's type, timestamp, body (blank
 * for system items), footer and rounded flags, and marks hidden system items. Nothing is asserted;
 * the output is only printed.
 */
package com.helpshift.conversation.timeline;

import com.helpshift.common.platform.Device;
import com.helpshift.common.tasks.SdkConfig;
import com.helpshift.common.tasks.TaskQueue;
import com.helpshift.common.util.DateUtil;
import com.helpshift.conversation.model.Conversation;
import com.helpshift.conversation.model.messages.Message;
import com.helpshift.conversation.model.messages.MessageType;
import com.helpshift.conversation.model.messages.SystemMessage;
import com.helpshift.conversation.model.messages.UserMessage;
import com.helpshift.conversation.model.messages.UserMessageState;
import com.helpshift.conversation.states.ConversationStatus;
import java.util.Arrays;
import java.util.Date;
import org.junit.Test;

/** The README's example: builds a small support-chat timeline and prints it. */
public class ConversationTimelineExample {
    /**
     * Milliseconds in one day, used to put the second conversation and its first message a day
     * after T0.
     */
    static final long DAY = 86_400_000L;
    static final long T0 = 1_700_000_000_000L; // 2023-11-14T22:13:20Z

    @Test
    public void printsTheTimeline() {
        Device utc = () -> 0L; // device time zone: UTC
        TaskQueue queue = new TaskQueue(
                new SdkConfig(java.util.Collections.singletonMap("showConversationInfoScreen", true)),
                Runnable::run); // tasks run at once
        // The timeline gets the device through a supplier rather than directly.
        ConversationTimeline timeline = new ConversationTimeline(() -> utc, queue);

        TimelineListener view = new TimelineListener() {
            public void onRefreshed() { System.out.println("  -> onRefreshed"); }
            public void onChanged() { System.out.println("  -> onChanged"); }
            public void onAdminMessagePresent() { System.out.println("  -> onAdminMessagePresent"); }
            public void onAdminMessageAbsent() { System.out.println("  -> onAdminMessageAbsent"); }
        };

        Conversation first = new Conversation(1, T0, "#1", ConversationStatus.IN_PROGRESS);
        Conversation second = new Conversation(2, T0 + DAY, "#2", ConversationStatus.IN_PROGRESS);
        System.out.println("loadTimeline:");
        // The messages belong to conversation 1 or 2 by conversationLocalId. false loads the list
        // as not history, so the timeline may put a date item before the first message.
        timeline.loadTimeline(Arrays.asList(first, second), Arrays.asList(
                user("Hi", T0, 1), user("Is anyone there?", T0 + 5_000, 1),
                agent("Hello!", T0 + DAY, 2)), false, view);
        print(timeline);

        System.out.println("enqueueItem:");
        // Two seconds after "Hello!" by the same author in conversation 2, so it can group with
        // that message.
        timeline.enqueueItem(agent("How can I help?", T0 + DAY + 2_000, 2));
        print(timeline);

        System.out.println("addItems:");
        // Three hours after T0 puts it between conversation 1's messages and conversation 2's, so
        // addItems places it by time instead of appending it.
        timeline.addItems(Arrays.asList(user("Still there?", T0 + 3 * 3_600_000L, 1))); // next day
        print(timeline);
    }

    static Message user(String text, long time, long conversation) {
        UserMessage message = new UserMessage(text, time);
        message.state = UserMessageState.SENT;
        // Both helpers give every message a server id, which the timeline requires before it will
        // group messages.
        message.serverId = "id-" + time;
        message.conversationLocalId = conversation;
        return message;
    }

    static Message agent(String text, long time, long conversation) {
        Message message = new Message(text, time, MessageType.ADMIN_TEXT, true);
        message.authorName = "Agent";
        message.serverId = "id-" + time;
        message.conversationLocalId = conversation;
        return message;
    }

    static void print(ConversationTimeline timeline) {
        for (Message item : timeline.items) {
            // Only system items carry isHidden, so other messages always print as shown.
            boolean hidden = item instanceof SystemMessage && ((SystemMessage) item).isHidden;
            System.out.printf("  %-14s %s  %-22s footer=%-5b rounded=%-5b%s%n", item.messageType,
                    DateUtil.TIMESTAMP_FORMAT.format(new Date(item.createdAtMillis)),
                    item instanceof SystemMessage ? "" : item.body,
                    item.viewState.isFooterVisible, item.viewState.isRoundedBackground, hidden ? " (hidden)" : "");
        }
    }
}
