// Stand-in for the support-chat SDK's message model (com.helpshift.conversation.model.messages): one
// timeline item.
package com.helpshift.conversation.model.messages;

import com.helpshift.common.platform.Platform;
import com.helpshift.common.tasks.TaskQueue;

public class Message {
    public final String body;
    /** -1 when unknown. */
    public long createdAtMillis;
    public String serverId;
    public boolean isAdminMessage;
    public MessageType messageType;
    public Long conversationLocalId;
    public String authorName;
    public final MessageViewState viewState = new MessageViewState(true, false);
    protected TaskQueue taskQueue;
    protected Platform platform;

    public Message(String body, long createdAtMillis, MessageType messageType, boolean isAdminMessage) {
        this.body = body;
        this.createdAtMillis = createdAtMillis;
        this.messageType = messageType;
        this.isAdminMessage = isAdminMessage;
    }

    public String getAuthorName() {
        return authorName;
    }

    public boolean isVisible() {
        return true;
    }

    public void setDependencies(TaskQueue taskQueue, Platform platform) {
        this.taskQueue = taskQueue;
        this.platform = platform;
    }
}
