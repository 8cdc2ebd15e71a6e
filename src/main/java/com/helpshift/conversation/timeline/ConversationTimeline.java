/*
 * Builds and maintains the ordered list of rows a conversation screen shows: it keeps only visible
 * messages, sorts them with MessageComparator, folds runs of CollapsedMessage into one row, and
 * inserts system rows (dividers between conversations, info rows and date rows). loadTimeline
 * fills items directly from a database list and attaches the listener only at the end. The public
 * add, update and enqueue methods instead hand work to task objects on the TaskQueue, which call
 * back into addItem, fixDateMarkers, findChangedRange and the notify methods. stateById maps
 * conversation local ids to Conversation objects, and those decide which system rows appear.
 * findChangedRange then sets each message's view flags so that consecutive messages from the same
 * side within one local minute render as one group.
 */
package com.helpshift.conversation.timeline;

import com.helpshift.common.CollectionUtil;
import com.helpshift.common.StringUtil;
import com.helpshift.common.platform.Platform;
import com.helpshift.common.tasks.TaskQueue;
import com.helpshift.common.util.DateUtil;
import com.helpshift.conversation.model.Conversation;
import com.helpshift.conversation.model.messages.CollapsedMessage;
import com.helpshift.conversation.model.messages.Message;
import com.helpshift.conversation.model.messages.MessageType;
import com.helpshift.conversation.model.messages.MessageViewState;
import com.helpshift.conversation.model.messages.ScreenshotMessage;
import com.helpshift.conversation.model.messages.SystemDateMessage;
import com.helpshift.conversation.model.messages.SystemDividerMessage;
import com.helpshift.conversation.model.messages.SystemInfoMessage;
import com.helpshift.conversation.model.messages.SystemMessage;
import com.helpshift.conversation.model.messages.UserMessage;
import com.helpshift.conversation.model.messages.UserMessageState;
import com.helpshift.conversation.states.ConversationStatus;
import com.helpshift.util.ValuePair;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConversationTimeline {

    /**
     * Receives every deferred task; its config also supplies the flag that buildTimeline reads to
     * decide whether info rows are shown.
     */
    protected final TaskQueue taskQueue;
    protected final Platform platform;

    /**
     * Current rows, kept in createdAtMillis order because findInsertIndex binary-searches them;
     * null until loadTimeline runs.
     */
    List<Message> items;
    /**
     * Assigned at the end of loadTimeline, so notify calls made before that find it null and do
     * nothing.
     */
    TimelineListener conversationView;
    /**
     * Replaced wholesale by setStates and read by every method that needs a conversation's flags
     * or status.
     */
    private Map<Long, Conversation> stateById = new ConcurrentHashMap<>();
    /**
     * Milliseconds added to epoch times before dividing into minutes or days, so grouping and day
     * breaks follow device-local time; read once in the constructor, so a later zone change is not
     * picked up.
     */
    private long timeZoneOffset;

    public ConversationTimeline(Platform platform, TaskQueue taskQueue) {
        this.platform = platform;
        this.taskQueue = taskQueue;

        //Cache value
        this.timeZoneOffset = this.platform.getDevice().getTimeZoneOffset();
    }

    /**
     * Returns null rather than throwing for an out-of-range index, which lets fixDateMarkers probe
     * positions -1 and one past the end.
     */
    Message getItem(int i) {
        if (i >= 0 && i < items.size()) {
            return items.get(i);
        }
        return null;
    }

    /*
     *  Binary search for the position which can contain the item having createdAtMillis.
     */
    private int findInsertIndex(long createdAtMillis, int start, int end) {
        // Halves the inclusive range start..end and keeps mid when its time is at most the target,
        // so an equal timestamp lands after existing ones; example with times [10,20,30] and
        // target 20: (0,2) has mid 1, 20<=20 gives (1,2), mid equals start, 20 is neither below 10
        // nor at least 30, so it returns 2, just after the existing 20.
        int mid = start + ((end - start) / 2);
        if (start == mid) {
            long startCreationTime = items.get(start).createdAtMillis;
            long endCreationTime = items.get(end).createdAtMillis;
            if (createdAtMillis < startCreationTime) {
                return start;
            }
            if (createdAtMillis >= endCreationTime) {
                return end + 1;
            }
            return end;
        }
        if (items.get(mid).createdAtMillis <= createdAtMillis) {
            return findInsertIndex(createdAtMillis, mid, end);
        } else {
            return findInsertIndex(createdAtMillis, start, mid);
        }
    }

    /**
     * Clamps the range to the list and returns null when it is empty or nothing changed, otherwise
     * the first and last changed indices. For each item it knows whether the previous item closed
     * its group (nextIsPlain) and checks whether the item itself closes one, then passes both to
     * updateItemState.
     */
    final synchronized ValuePair<Integer, Integer> findChangedRange(List<Message> itemList, int rangeStart, int rangeEnd) {
        int startClosed = Math.max(rangeStart, 0);
        int endClosed = Math.min(rangeEnd, itemList.size() - 1);
        if (endClosed < startClosed) {
            return null;
        }
        boolean nextIsPlain = true;
        int firstChangedPosition = -1;
        int lastChangedPosition = -1;
        // When the range starts after index 0, the row before it is re-evaluated too, because
        // whether it closes its group depends on the first row in the range; whether it opens a
        // group comes from comparing it with the row before it in items.
        if (startClosed > 0) {
            int previousPosition = startClosed - 1;
            Message previous = itemList.get(previousPosition);
            boolean nextPlain;
            if (previousPosition >= 0) {
                if (previousPosition == 0) {
                    nextPlain = true;
                } else {
                    Message second = this.items.get(previousPosition);
                    Message first = this.items.get(previousPosition - 1);
                    nextPlain = !isDuplicate(first, second);
                }
            } else {
                nextPlain = false;
            }
            boolean previousItemIsPartOfSwitchGroup = isDuplicate(previous, itemList.get(startClosed));
            if (this.updateItemState(previous, nextPlain, !previousItemIsPartOfSwitchGroup)) {
                //If previous items state has been changed
                firstChangedPosition = previousPosition;
                lastChangedPosition = previousPosition;
            }
            // Carries into the loop whether the row before the range closed its group, which makes
            // the first row in range start a new group.
            nextIsPlain = !previousItemIsPartOfSwitchGroup;
        }
        for (int i = startClosed; i <= endClosed; i++) {
            Message item = itemList.get(i);
            boolean stateChanged;
            // The final row of the list always closes its group.
            if (i == itemList.size() - 1) {
                stateChanged = this.updateItemState(item, nextIsPlain, true);
            } else {
                Message next = itemList.get(i + 1);
                if (!this.isDuplicate(item, next)) {
                    //Last item of its group
                    stateChanged = this.updateItemState(item, nextIsPlain, true);
                    nextIsPlain = true;
                } else {
                    //Grouped with the next item
                    stateChanged = this.updateItemState(item, nextIsPlain, false);
                    nextIsPlain = false;
                }
            }
            if (stateChanged) {
                if (firstChangedPosition == -1) {
                    firstChangedPosition = i;
                }
                lastChangedPosition = i;
            }
        }
        if (firstChangedPosition != -1) {
            return new ValuePair<>(firstChangedPosition, lastChangedPosition);
        }
        return null;
    }

    /**
     * True only when the second item has a non-empty serverId, both items are plain (neither admin
     * nor system) or both are admin, and both fall in the same local minute. Plain pairs must also
     * both be sent user messages, and admin pairs must have equal author names, where two nulls
     * count as equal.
     */
    private boolean isDuplicate(Message item1, Message item2) {
        if ((item1 == null) || (item2 == null)) {
            return false;
        }
        if (StringUtil.isEmpty(item2.serverId)) {
            return false;
        }
        //Both plain or both admin messages
        if ((this.isPlainItem(item1) && this.isPlainItem(item2)) || (item1.isAdminMessage && item2.isAdminMessage)) {
            // Example with offset 0: times 59_999 and 60_000 fall in minutes 0 and 1, so they are
            // not grouped despite being 1 ms apart.
            if ((item1.createdAtMillis + this.timeZoneOffset) / 60000 != (item2.createdAtMillis + this.timeZoneOffset) / 60000) {
                //Different minute
                return false;
            }
            if (isPlainItem(item1)) {
                if (isSentUserItem(item1) && isSentUserItem(item2)) {
                    //Both are sent user messages
                    return true;
                } else {
                    return false;
                }
            }
            String author1 = item1.getAuthorName();
            String author2 = item2.getAuthorName();
            if (author1 == null) {
                return author2 == null;
            }
            return author1.equals(author2);
        }
        return false;
    }

    final void notifyRefreshed() {
        TimelineListener view = this.conversationView;
        if (view != null) {
            view.onRefreshed();
        }
    }

    /**
     * Returns 0 for an empty list and clamps the search result to 0..size, which is a valid index
     * for List.add.
     */
    private int findInsertPosition(Message item) {
        int size = items.size();
        if (size == 0) {
            return 0;
        }
        long createdAtMillis = item.createdAtMillis;
        int insertAt = findInsertIndex(createdAtMillis, 0, size - 1);
        if (insertAt < 0) {
            insertAt = 0;
        } else if (insertAt > size) {
            insertAt = size;
        }
        return insertAt;
    }

    // Precondition: items must be sorted to work correctly
    final void addItem(Message item) {
        // Add item
        int insertAt = findInsertPosition(item);
        // Inserts the item, then repairs date rows around it, then regroups its neighbours; the
        // regroup range comes from the original insertAt even if fixDateMarkers removed or added a
        // row.
        items.add(insertAt, item);

        fixDateMarkers(insertAt);

        this.findChangedRange(items, insertAt - 1, insertAt + 1);
    }

    /**
     * Returns true when it removed or inserted a row. It first drops a date row at insertAt that
     * has no row after it or another date row after it, stepping insertAt back by one. It then
     * inserts a date row before the item at insertAt when isSameDay reports true for it and its
     * predecessor.
     */
    final boolean fixDateMarkers(int insertAt) {
        // Fix Date
        boolean dateAdded = false;
        Message item = getItem(insertAt);
        Message nextItem = getItem(insertAt + 1);
        // A date item followed by nothing or by another date item is removed
        if (item instanceof SystemDateMessage && (nextItem == null || nextItem instanceof SystemDateMessage)) {
            this.items.remove(insertAt);
            dateAdded = true;
            insertAt--;
        }
        item = getItem(insertAt);
        Message previousItem = getItem(insertAt - 1);

        // Ensure both items are not null and current item is not date time item
        // if it's on a different day than the previous item, add a day item
        if ((previousItem != null) && (item != null) && !(item instanceof SystemDateMessage)) {
            if (this.isSameDay(previousItem, item)) {
                Date itemDate = new Date(item.createdAtMillis);
                long messageCreationTime = item.createdAtMillis;
                // A createdAtMillis of -1 marks an unknown time, and the date row created for it
                // gets isHidden true.
                boolean isTimeUnknown = messageCreationTime == -1;
                SystemDateMessage newTimeItem = createDateItem(itemDate, isTimeUnknown, item.conversationLocalId);
                items.add(insertAt, newTimeItem);

                dateAdded = true;
            }
        }
        return dateAdded;
    }

    /**
     * A null or empty list leaves the previous map untouched; otherwise the map is rebuilt, and a
     * later entry with the same localId overwrites an earlier one.
     */
    public final synchronized void setStates(List<Conversation> states) {
        if (CollectionUtil.isEmpty(states)) {
            return;
        }
        stateById.clear();
        for (Conversation state : states) {
            stateById.put(state.localId, state);
        }
    }

    /**
     * Keeps visible messages, sorts them, collapses grouped runs, inserts system rows, sets
     * grouping flags over the whole list, and only then attaches the view.
     */
    public final void loadTimeline(List<Conversation> states, List<Message> dbItems, boolean isHistory, TimelineListener view) {
        setStates(states);
        List<Message> visible = sortedVisibleItems(dbItems);

        visible = collapseGroupedItems(visible);
        this.items = buildTimeline(visible, null, isHistory);
        // When the last row belongs to a conversation other than the last entry in states, a
        // divider and a date row for that last conversation are appended.
        if (!CollectionUtil.isEmpty(items)) {
            //If last status item is not the latest state
            Message lastItem = items.get(items.size() - 1);
            Long stateId = lastItem.conversationLocalId;
            Conversation lastState = states.get(states.size() - 1);
            if (!Long.valueOf(lastState.localId).equals(stateId)) {
                Conversation lastItemState = getStateById(lastItem.conversationLocalId);
                // The divider's hidden flag is set when the last row's conversation was REJECTED
                // and its separator is not marked hidden, or its state is unknown.
                boolean isPreIssue = (lastItemState == null || !lastItemState.isSeparatorHidden) && getStatus(lastItem) == ConversationStatus.REJECTED;
                Date date = new Date(lastState.createdAtMillis);
                SystemDividerMessage header = createDateHeader(date, isPreIssue);
                SystemDateMessage dateItem = createDateItem(date, false, lastState.localId);
                this.items.add(header);
                this.items.add(dateItem);
            }
        }
        findChangedRange(this.items, 0, items.size() - 1);

        this.conversationView = view;
    }

    final void notifyViewChanged() {
        TimelineListener view = this.conversationView;
        if (view != null) {
            view.onChanged();
        }
    }

    /**
     * Filters out invisible messages but does not sort them; the task receives them in the
     * caller's order.
     */
    public final void enqueueItems(List<Message> messages) {
        //Filter visible items
        List<Message> sorted = filterVisibleItems(messages);
        if (CollectionUtil.isEmpty(sorted)) {
            return;
        }
        taskQueue.enqueue(new EnqueueItemsTask(this, sorted));
    }

    public final void enqueueItem(Message message) {
        if (message != null && message.isVisible()) {
            taskQueue.enqueue(new EnqueueItemTask(this, message));
        }
    }

    /**
     * Unlike enqueueItems, sorts the visible messages before queuing them.
     */
    public final void addItems(Collection<? extends Message> messages) {
        List<Message> sorted = sortedVisibleItems(messages);
        if (sorted.size() > 0) {
            taskQueue.enqueue(new AddItemsTask(this, sorted));
        }
    }

    private void scheduleRefresh() {
        taskQueue.enqueue(new RefreshTask(this));
    }

    /**
     * An empty input only schedules a refresh, and only when not loading history. Otherwise a
     * fresh list is built, filtered, resorted and given system rows, with grouping flags computed
     * on that new list before UpdateItemsTask receives it.
     */
    public final void updateItems(List<Message> dbItems, boolean isHistory) {
        if (CollectionUtil.isEmpty(dbItems)) {
            if (!isHistory) {
                scheduleRefresh();
            }
            return;
        }
        //Filter visible items and resort
        List<Message> sorted = filterVisibleItems(dbItems);
        Collections.sort(sorted, this.createComparator());

        // savedItem is null, so every rebuild starts as if no row preceded the list; isFirst still
        // depends on isHistory.
        List<Message> withTimestampAndDates = this.buildTimeline(this.collapseGroupedItems(sorted), null, isHistory);

        findChangedRange(withTimestampAndDates, 0, withTimestampAndDates.size() - 1);
        scheduleUpdate(withTimestampAndDates);
    }

    //Changes in withTimestampAndDates Synced only here rest of the time this does not change
    private void scheduleUpdate(final List<Message> withTimestampAndDates) {
        if (CollectionUtil.isEmpty(withTimestampAndDates)) {
            return;
        }
        taskQueue.enqueue(new UpdateItemsTask(this, withTimestampAndDates));
    }

    // Tells the view whether the given messages contain an admin message
    void updateAdminMessageState(List<Message> messages) {
        boolean hasAdminMessage = false;
        for (Message message : messages) {
            if (message.isAdminMessage) {
                hasAdminMessage = true;
                break;
            }
        }
        TimelineListener view = this.conversationView;
        if (view != null) {
            if (hasAdminMessage) {
                view.onAdminMessagePresent();
            } else {
                view.onAdminMessageAbsent();
            }
        }
    }

    /**
     * timeStamp means the previous row closed its group, so this item opens one; flag means this
     * item closes its group. Four cases: alone (true,false); opening (false, isPlainItem); closing
     * (true, isAdminMessage); middle (false,true).
     */
    private boolean updateItemState(Message item, boolean timeStamp, boolean flag) {
        MessageViewState previousState = item.viewState;
        MessageViewState newState;
        if (timeStamp) {
            if (flag) {
                newState = new MessageViewState(true, false);
            } else {
                newState = new MessageViewState(false, isPlainItem(item));
            }
        } else if (flag) {
            newState = new MessageViewState(true, item.isAdminMessage);
        } else {
            newState = new MessageViewState(false, true);
        }
        // Copies the new values into the existing state object, so the message keeps the same
        // viewState instance; returns true only when a value changed.
        if (previousState.equals(newState)) {
            return false;
        } else {
            previousState.isFooterVisible = newState.isFooterVisible;
            previousState.isRoundedBackground = newState.isRoundedBackground;
            return true;
        }
    }

    private boolean isPlainItem(Message item) {
        return !item.isAdminMessage && !(item instanceof SystemMessage);
    }

    /**
     * Only the three user text types and screenshots qualify, cast by messageType, and only when
     * their state is SENT.
     */
    private static boolean isSentUserItem(Message item) {
        if (item == null) {
            return false;
        }
        //Must be sent user item
        if ((item.messageType == MessageType.USER_TEXT) || (item.messageType == MessageType.USER_RESP_FOR_TEXT_INPUT) || (item.messageType == MessageType.USER_RESP_FOR_OPTION_INPUT)) {
            UserMessage userMsg = (UserMessage) item;
            return userMsg.state == UserMessageState.SENT;
        } else if (item.messageType == MessageType.SCREENSHOT) {
            ScreenshotMessage screenshot = (ScreenshotMessage) item;
            return screenshot.state == UserMessageState.SENT;
        } else {
            return false;
        }
    }

    /**
     * Before each sorted item it adds the system rows that buildItemsBetween computes from the
     * previous item. isFirst holds only for the first item when not loading history and no
     * savedItem is given. Info rows are suppressed when the showConversationInfoScreen config flag
     * is false.
     */
    synchronized List<Message> buildTimeline(List<Message> items, Message savedItem, boolean isHistory) {
        List<Message> newList = new ArrayList<>();
        Message previous = savedItem;
        boolean isFirst = !isHistory && (savedItem == null);
        boolean hideStatus = !taskQueue.config.getBoolean("showConversationInfoScreen");
        for (Message item : items) {
            newList.addAll(buildItemsBetween(previous, item, isFirst, hideStatus));
            newList.add(item);
            previous = item;
            isFirst = false;
        }
        return newList;
    }

    /**
     * A divider is added whenever the conversation changes. Nothing else is added when that
     * conversation has isSeparatorHidden. Otherwise, on a conversation change or the first item,
     * an optional info row (needing a shown status, info not hidden and a non-empty displayId) is
     * followed by a date row. Within one conversation, a date row is added when isSameDay reports
     * true and current is not itself a date row.
     */
    private List<SystemMessage> buildItemsBetween(Message previous, Message current, boolean isFirst, boolean hideStatus) {
        if (current == null) {
            return new ArrayList<>();
        }
        List<SystemMessage> newList = new ArrayList<>();
        SystemDividerMessage leadingDate = createLeadingDate(previous, current);
        if (leadingDate != null) {
            newList.add(leadingDate);
        }
        boolean isDifferentSender = isDifferentSender(previous, current);
        Date itemDate = toDate(current);
        boolean isAssignee = false;
        Conversation state = this.getStateById(current.conversationLocalId);
        if (state != null) {
            isAssignee = state.isSeparatorHidden;
        }

        if(!isAssignee) {
            if (isDifferentSender || isFirst) {
                if (state != null && (!hideStatus && !state.isInfoHidden && !StringUtil.isEmpty(state.displayId))) {
                    SystemInfoMessage timeItem = createTimestampItem(state.displayId, itemDate, isFirst, current.conversationLocalId);
                    timeItem.conversationLocalId = current.conversationLocalId;
                    newList.add(timeItem);
                    // Once an info row is added, the date row after it is not marked hidden.
                    isFirst = false;
                }
                SystemDateMessage dateItem = createDateItem(itemDate, isFirst, current.conversationLocalId);
                dateItem.conversationLocalId = current.conversationLocalId;
                newList.add(dateItem);
            } else if (isSameDay(previous, current)) {
                if (!(current instanceof SystemDateMessage)) {
                    SystemDateMessage dateItem = createDateItem(itemDate, isFirst, current.conversationLocalId);
                    dateItem.conversationLocalId = current.conversationLocalId;
                    newList.add(dateItem);
                }
            }
        }
        return newList;
    }

    /**
     * Null unless both messages exist and their conversation ids differ; the divider is hidden
     * when the earlier conversation was REJECTED and its separator is not hidden.
     */
    private SystemDividerMessage createLeadingDate(Message previous, Message current) {
        if (previous == null || current == null) {
            return null;
        }
        if (!isDifferentSender(previous, current)) {
            return null;
        }
        Conversation previousState = this.getStateById(previous.conversationLocalId);
        boolean isPreIssue = (previousState == null || !previousState.isSeparatorHidden) && getStatus(previous) == ConversationStatus.REJECTED;
        SystemDividerMessage itemDate = createDateHeader(toDate(current), isPreIssue);
        itemDate.conversationLocalId = current.conversationLocalId;
        return itemDate;
    }

    /**
     * UNKNOWN covers both a null message and a conversation id missing from stateById.
     */
    private ConversationStatus getStatus(Message message) {
        if (message == null) {
            return ConversationStatus.UNKNOWN;
        }
        Conversation msgState = this.getStateById(message.conversationLocalId);
        if (msgState == null) {
            return ConversationStatus.UNKNOWN;
        }
        return msgState.status;
    }

    /**
     * Formats the date with DateUtil.TIMESTAMP_FORMAT, parses the key back and subtracts one
     * millisecond, so the row's time sits just before that parsed time.
     */
    private SystemDateMessage createDateItem(Date date, boolean isHidden, Long stateId) {
        Date utcDate = new Date(date.getTime());
        String key = DateUtil.TIMESTAMP_FORMAT.format(utcDate);
        SystemDateMessage item = new SystemDateMessage(key, DateUtil.toEpochMillis(key) - 1, isHidden);
        item.setDependencies(this.taskQueue, this.platform);
        item.conversationLocalId = stateId;
        return item;
    }


    /**
     * Same key and time rule as createDateItem, but no conversation id is set here;
     * createLeadingDate assigns it afterwards.
     */
    private SystemDividerMessage createDateHeader(Date date, boolean isHidden) {
        Date utcDate = new Date(date.getTime());
        String key = DateUtil.TIMESTAMP_FORMAT.format(utcDate);
        SystemDividerMessage item = new SystemDividerMessage(key, DateUtil.toEpochMillis(key) - 1, isHidden);
        item.setDependencies(this.taskQueue, this.platform);
        return item;
    }

    private SystemInfoMessage createTimestampItem(String text, Date date, boolean isHidden, Long stateId) {
        Date utcDate = new Date(date.getTime());
        String key = DateUtil.TIMESTAMP_FORMAT.format(utcDate);
        SystemInfoMessage item = new SystemInfoMessage(text, key, DateUtil.toEpochMillis(key) - 1, isHidden);
        item.setDependencies(this.taskQueue, this.platform);
        item.conversationLocalId = stateId;
        return item;
    }

    /**
     * False when either message is null; otherwise compares conversation local ids with equals.
     */
    private static boolean isDifferentSender(Message previous, Message current) {
        if ((previous == null) || (current == null)) {
            return false;
        }
        return !previous.conversationLocalId.equals(current.conversationLocalId);
    }

    /**
     * Returns isDifferentDay, so it is true when the two items fall on different local days;
     * callers insert a date row when it is true.
     */
    private boolean isSameDay(Message item1, Message item2) {
        if (item1 == null || item2 == null) {
            return false;
        }
        return isDifferentDay(item1.createdAtMillis, item2.createdAtMillis);
    }

    /**
     * Example with offset 0: 86_399_999 and 86_400_000 give days 0 and 1, so the result is true.
     */
    private boolean isDifferentDay(long v1, long v2) {
        return (v1 + this.timeZoneOffset) / 86400000 != (v2 + this.timeZoneOffset) / 86400000;
    }

    private static Date toDate(Message item) {
        return new Date(item.createdAtMillis);
    }

    /**
     * A null collection yields an empty list; input order is kept.
     */
    private synchronized List<Message> filterVisibleItems(Collection<? extends Message> messages) {
        List<Message> visible = new ArrayList<>();
        if (messages == null) {
            return visible;
        }
        for (Message item : messages) {
            if (item.isVisible()) {
                visible.add(item);
            }
        }
        return visible;
    }

    private List<Message> sortedVisibleItems(Collection<? extends Message> messages) {
        List<Message> visible = filterVisibleItems(messages);
        Collections.sort(visible, this.createComparator());
        return visible;
    }

    private Comparator<Message> createComparator() {
        return new MessageComparator(this);
    }

    /**
     * Replaces each run of consecutive CollapsedMessage items with the last item of the run, its
     * count set to the run length; example [A, C1, C2, C3, B] becomes [A, C3 with count 3, B].
     */
    private synchronized List<Message> collapseGroupedItems(List<Message> visibleMessages) {
        List<Message> replacements = new ArrayList<>();
        if (CollectionUtil.isEmpty(visibleMessages)) {
            return replacements;
        }
        CollapsedMessage group = null;
        int groupSize = 0;
        for (Message item : visibleMessages) {
            if (item instanceof CollapsedMessage) {
                groupSize++;
                group = (CollapsedMessage) item;
            } else {
                if (group != null) {
                    group.count = groupSize;
                    replacements.add(group);
                    group = null;
                    groupSize = 0;
                }
                replacements.add(item);
            }
        }
        // Flushes a run that reaches the end of the list, which the loop alone would drop.
        if (group != null) {
            group.count = groupSize;
            replacements.add(group);
        }
        return replacements;
    }

    /**
     * Returns null for an id absent from the map; callers treat that as unknown status or as
     * separator not hidden.
     */
    public final synchronized Conversation getStateById(long id) {
        return stateById.get(id);
    }
}
