/*
 * Each test builds a fresh timeline with timeline(showInfo) and loads conversations and messages.
 * It then calls one mutator: enqueueItem, enqueueItems, addItems, updateItems or setStates. It
 * compares render(items) with an expected string and the recorded listener calls with an expected
 * list. Together the expected strings fix the layout rules: ordering by conversation, then by
 * time; one date item per day; a divider between conversations; info items; grouping flags;
 * collapsing of runs. loadExample gives two tests the same starting list.
 */
package com.helpshift.conversation.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.helpshift.common.platform.Device;
import com.helpshift.common.tasks.SdkConfig;
import com.helpshift.common.tasks.TaskQueue;
import com.helpshift.conversation.model.Conversation;
import com.helpshift.conversation.model.messages.CollapsedMessage;
import com.helpshift.conversation.model.messages.Message;
import com.helpshift.conversation.model.messages.MessageType;
import com.helpshift.conversation.model.messages.SystemDateMessage;
import com.helpshift.conversation.model.messages.SystemDividerMessage;
import com.helpshift.conversation.model.messages.SystemInfoMessage;
import com.helpshift.conversation.model.messages.SystemMessage;
import com.helpshift.conversation.model.messages.UserMessage;
import com.helpshift.conversation.model.messages.UserMessageState;
import com.helpshift.conversation.states.ConversationStatus;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

/**
 * Drives ConversationTimeline through its public methods with the tasks run at once (the task
 * queue's executor is Runnable::run) and the device in UTC. Each item is written as its kind
 * ("Date", "Divider", "Info#id" or the message body), "(hidden)" when hidden, and for messages
 * the grouping look "(footer,rounded)".
 */
public class ConversationTimelineTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * With T0 at ten days plus nine hours, offsets of seconds stay in the same minute and day,
     * while T0 + DAY falls on the next day.
     */
    private static final long T0 = 10 * DAY + 9 * 60 * 60 * 1000L; // a day at 09:00 UTC

    /**
     * Listener callbacks in the order they fire; the listener is handed over in loadTimeline.
     */
    private final List<String> calls = new ArrayList<>();
    private final TimelineListener listener = new TimelineListener() {
        @Override
        public void onRefreshed() {
            calls.add("refreshed");
        }

        @Override
        public void onChanged() {
            calls.add("changed");
        }

        @Override
        public void onAdminMessagePresent() {
            calls.add("adminPresent");
        }

        @Override
        public void onAdminMessageAbsent() {
            calls.add("adminAbsent");
        }
    };

    private static ConversationTimeline timeline(boolean showInfo) {
        Device utc = () -> 0L;
        // showInfo becomes the showConversationInfoScreen setting; with false no Info items appear
        // in the rendered lists.
        TaskQueue queue = new TaskQueue(new SdkConfig(Collections.singletonMap("showConversationInfoScreen", showInfo)), Runnable::run);
        return new ConversationTimeline(() -> utc, queue);
    }

    private static Conversation conversation(long id, long createdAt, ConversationStatus status) {
        return new Conversation(id, createdAt, "#" + id, status);
    }

    private static UserMessage sent(String body, long time, long conversationId) {
        UserMessage message = new UserMessage(body, time);
        message.state = UserMessageState.SENT;
        // The server id comes from the body, so ids differ whenever bodies do.
        message.serverId = "s-" + body;
        message.conversationLocalId = conversationId;
        return message;
    }

    private static Message admin(String body, long time, long conversationId) {
        Message message = new Message(body, time, MessageType.ADMIN_TEXT, true);
        message.authorName = "Agent";
        message.serverId = "s-" + body;
        message.conversationLocalId = conversationId;
        return message;
    }

    private static String render(List<Message> items) {
        List<String> parts = new ArrayList<>();
        for (Message item : items) {
            String text;
            if (item instanceof SystemDateMessage) {
                text = "Date";
            } else if (item instanceof SystemDividerMessage) {
                text = "Divider";
            } else if (item instanceof SystemInfoMessage) {
                text = "Info" + ((SystemInfoMessage) item).text;
            } else {
                text = item.body + item.viewState;
            }
            if (item instanceof SystemMessage && ((SystemMessage) item).isHidden) {
                text += "(hidden)";
            }
            parts.add(text);
        }
        return String.join(", ", parts);
    }

    /** Two conversations with messages and an empty third one, info items shown. */
    private ConversationTimeline loadExample() {
        ConversationTimeline timeline = timeline(true);
        // Conversation 1 is REJECTED, which hides the divider after it. Conversation 3 has no
        // messages.
        List<Conversation> states = Arrays.asList(
                conversation(1, T0, ConversationStatus.REJECTED),
                conversation(2, T0 + 2 * DAY, ConversationStatus.UNKNOWN),
                conversation(3, T0 + 3 * DAY, ConversationStatus.UNKNOWN));
        // The messages are given out of order so the expected string proves the sorting.
        List<Message> messages = Arrays.asList(
                sent("e", T0 + DAY, 1),
                admin("d", T0 + 40_000, 1),
                sent("a", T0 + 10_000, 1),
                admin("c", T0 + 30_000, 1),
                sent("f", T0 + 2 * DAY, 2),
                sent("b", T0 + 20_000, 1));
        timeline.loadTimeline(states, messages, false, listener);
        return timeline;
    }

    @Test
    public void loadTimelineSortsGroupsAndAddsDateDividerAndInfoItems() {
        ConversationTimeline timeline = loadExample();

        // a and b (user, same minute) form one group with the footer only on b. c and d (admin)
        // form another with the footer only on d. e, a day later, gets its own date. The divider
        // after rejected conversation 1 is hidden. Empty conversation 3 adds only a divider and a
        // date.
        assertEquals("Info#1(hidden), Date, a(false,true), b(true,false), c(false,false), d(true,true), "
                + "Date, e(true,false), Divider(hidden), Info#2, Date, f(true,false), Divider, Date",
                render(timeline.items));
        // Loading fires no listener callback.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void loadTimelineHidesOnlyTheFirstDateWithoutInfoItems() {
        ConversationTimeline timeline = timeline(false);
        timeline.loadTimeline(Collections.singletonList(conversation(1, T0, ConversationStatus.UNKNOWN)),
                Arrays.asList(sent("a", T0, 1), sent("b", T0 + DAY, 1)), false, listener);

        // Without info items only the leading date is hidden; the next day's date is shown.
        assertEquals("Date(hidden), a(true,false), Date, b(true,false)", render(timeline.items));
    }

    @Test
    public void loadTimelineKeepsALateMessageWithItsConversation() {
        ConversationTimeline timeline = timeline(false);
        // Conversation 5 started first, so all its messages come before those of conversation 2.
        timeline.loadTimeline(Arrays.asList(conversation(5, T0, ConversationStatus.UNKNOWN),
                        conversation(2, T0 + DAY, ConversationStatus.UNKNOWN)),
                Arrays.asList(sent("f", T0 + DAY, 2), sent("late", T0 + 2 * DAY, 5), sent("a", T0, 5)), false, listener);

        // "late" is dated after f but stays in conversation 5, which started first, so
        // conversation order wins over message time.
        assertEquals("Date(hidden), a(true,false), Date, late(true,false), Divider, Date, f(true,false)",
                render(timeline.items));
    }

    @Test
    public void groupingNeedsSameMinuteSentMessagesWithServerIdAndSameAuthor() {
        ConversationTimeline timeline = timeline(false);
        UserMessage unsent = sent("u2", T0 + 2_000, 1);
        unsent.state = UserMessageState.UNSENT;
        Message noServerId = sent("u4", T0 + 4_000, 1);
        noServerId.serverId = null;
        Message otherAuthor = admin("x2", T0 + 62_000, 1);
        otherAuthor.authorName = "Other";
        timeline.loadTimeline(Collections.singletonList(conversation(1, T0, ConversationStatus.UNKNOWN)),
                Arrays.asList(sent("u1", T0 + 1_000, 1), unsent, sent("u3", T0 + 3_000, 1), noServerId,
                        sent("u5", T0 + 61_000, 1), admin("x1", T0 + 61_500, 1), otherAuthor),
                true, listener);

        // Every message stands alone. u2 is unsent, u4 has no server id, u5 is in a later minute
        // than u3, x1 has a different author from u5, and x2's author is "Other". With history
        // true there is no leading date item.
        assertEquals("u1(true,false), u2(true,false), u3(true,false), u4(true,false), "
                + "u5(true,false), x1(true,false), x2(true,false)", render(timeline.items));
    }

    @Test
    public void loadTimelineCollapsesARunOfCollapsedMessages() {
        // As history: no date item before the first message.
        ConversationTimeline timeline = timeline(false);
        CollapsedMessage c1 = new CollapsedMessage("c1", T0 + 2_000, true);
        CollapsedMessage c2 = new CollapsedMessage("c2", T0 + 3_000, true);
        c1.conversationLocalId = 1L;
        c2.conversationLocalId = 1L;
        timeline.loadTimeline(Collections.singletonList(conversation(1, T0, ConversationStatus.UNKNOWN)),
                Arrays.asList(sent("a", T0 + 1_000, 1), c1, c2, sent("b", T0 + 4_000, 1)), true, listener);

        // The run c1, c2 is shown as its last member, with count 2, and c1 is dropped.
        assertEquals("a(true,false), c2(true,false), b(true,false)", render(timeline.items));
        assertEquals(2, c2.count);
    }

    @Test
    public void enqueueItemGroupsWithTheLastItemAndTellsTheView() {
        ConversationTimeline timeline = timeline(false);
        timeline.loadTimeline(Collections.singletonList(conversation(1, T0, ConversationStatus.UNKNOWN)),
                Collections.singletonList(sent("a", T0, 1)), false, listener);

        timeline.enqueueItem(sent("b", T0 + 5_000, 1));

        // Appending regroups the last item: a goes from (true,false) to (false,true) as b joins
        // its group.
        assertEquals("Date(hidden), a(false,true), b(true,false)", render(timeline.items));
        // No admin message is present, so adminAbsent fires before changed.
        assertEquals(Arrays.asList("adminAbsent", "changed"), calls);
    }

    @Test
    public void enqueueItemsOfANewConversationAddDividerInfoAndDate() {
        ConversationTimeline timeline = timeline(true);
        Conversation first = conversation(1, T0, ConversationStatus.UNKNOWN);
        timeline.loadTimeline(Collections.singletonList(first), Collections.singletonList(sent("a", T0, 1)), false, listener);
        // Conversation 2 must be known through setStates before its messages arrive, to get its
        // divider, info item and date.
        timeline.setStates(Arrays.asList(first, conversation(2, T0 + DAY, ConversationStatus.UNKNOWN)));

        timeline.enqueueItems(Arrays.asList(admin("x", T0 + DAY, 2), admin("y", T0 + DAY + 1_000, 2)));

        assertEquals("Info#1(hidden), Date, a(true,false), Divider, Info#2, Date, x(false,false), y(true,true)",
                render(timeline.items));
        // The enqueued admin messages make adminPresent fire before changed.
        assertEquals(Arrays.asList("adminPresent", "changed"), calls);
    }

    @Test
    public void addItemsInsertsByTimeWithADateItemForANewDay() {
        ConversationTimeline timeline = timeline(false);
        timeline.loadTimeline(Collections.singletonList(conversation(1, T0, ConversationStatus.UNKNOWN)),
                Arrays.asList(sent("a", T0, 1), sent("c", T0 + 2 * DAY, 1)), false, listener);

        timeline.addItems(Arrays.asList(admin("b", T0 + DAY, 1)));

        // b, a day after a and a day before c, goes between them with its own date item.
        assertEquals("Date(hidden), a(true,false), Date, b(true,false), Date, c(true,false)",
                render(timeline.items));
        assertEquals(Arrays.asList("adminPresent", "changed"), calls);
    }

    @Test
    public void updateItemsReplacesTheListAndRefreshesTheView() {
        ConversationTimeline timeline = loadExample();
        // Keeps the old list to check below that updateItems replaces it rather than editing it.
        List<Message> before = timeline.items;

        timeline.updateItems(Arrays.asList(sent("n2", T0 + 1_000, 1), sent("n1", T0, 1)), false);

        // Given out of order, n1 and n2 are sorted and grouped in the new list.
        assertEquals("Info#1(hidden), Date, n1(false,true), n2(true,false)", render(timeline.items));
        assertTrue(before != timeline.items);
        assertEquals(Arrays.asList("adminAbsent", "refreshed"), calls);
    }

    @Test
    public void updateItemsWithNothingRefreshesOnlyOutsideHistory() {
        ConversationTimeline timeline = loadExample();
        List<Message> before = timeline.items;

        // In history mode an empty update changes nothing and calls no listener.
        timeline.updateItems(Collections.<Message>emptyList(), true);
        assertTrue(calls.isEmpty());

        // Outside history mode an empty update still refreshes the view but keeps the same list
        // object.
        timeline.updateItems(Collections.<Message>emptyList(), false);
        assertEquals(Collections.singletonList("refreshed"), calls);
        assertSame(before, timeline.items);
    }

    @Test
    public void setStatesReplacesTheKnownConversations() {
        ConversationTimeline timeline = timeline(false);
        timeline.loadTimeline(Arrays.asList(conversation(2, T0, ConversationStatus.UNKNOWN),
                        conversation(1, T0, ConversationStatus.UNKNOWN)),
                Collections.singletonList(sent("a", T0, 1)), true, listener);

        timeline.setStates(Collections.singletonList(conversation(1, T0, ConversationStatus.REJECTED)));
        // As the asserts below show, the empty list leaves in place the states of the previous
        // call, which dropped conversation 2.
        timeline.setStates(Collections.<Conversation>emptyList());
        // b belongs to conversation 2, no longer known, yet still gets a divider and a date item.
        timeline.enqueueItem(sent("b", T0 + DAY, 2));

        // Conversation 1 is now rejected, so the divider after it is hidden; 2 is no longer known.
        assertEquals("a(true,false), Divider(hidden), Date, b(true,false)", render(timeline.items));
        assertEquals(ConversationStatus.REJECTED, timeline.getStateById(1).status);
        assertEquals(null, timeline.getStateById(2));
    }
}
