package com.sellerex.titan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.helpshift.common.platform.Device;
import com.helpshift.common.platform.Platform;
import com.helpshift.common.tasks.SdkConfig;
import com.helpshift.common.tasks.TaskQueue;
import com.helpshift.conversation.model.Conversation;
import com.helpshift.conversation.model.messages.MessageType;
import com.helpshift.conversation.states.ConversationStatus;
import com.helpshift.conversation.timeline.ConversationTimeline;
import com.helpshift.conversation.timeline.TimelineListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

/**
 * Support chat glue: starts the SDK, keeps the pushed replies in a conversation timeline and
 * reports the unread count to the engine.
 */
public class HelpshiftTitan {

    private static ConversationTimeline timeline;
    private static TaskQueue taskQueue;
    private static Platform platform;
    private static final List<Conversation> states = new ArrayList<>();
    static volatile boolean adminMessagePresent;

    static void callInit() {
        com.helpshift.Core.init(com.helpshift.All.getInstance());
    }

    static synchronized void start(String apiKey, String domain, String appId) {
        com.helpshift.Core.install(GameApp.getInstance().getApplication(), apiKey, domain, appId);
        if (timeline != null) {
            return;
        }
        final Device device = () -> TimeZone.getDefault().getOffset(System.currentTimeMillis());
        platform = () -> device;
        taskQueue = new TaskQueue(new SdkConfig(Collections.singletonMap("showConversationInfoScreen", false)), Executors.newSingleThreadExecutor());
        timeline = new ConversationTimeline(platform, taskQueue);
        timeline.loadTimeline(Collections.emptyList(), Collections.emptyList(), false, new TimelineListener() {
            public void onRefreshed() {
            }

            public void onChanged() {
            }

            public void onAdminMessagePresent() {
                adminMessagePresent = true;
            }

            public void onAdminMessageAbsent() {
                adminMessagePresent = false;
            }
        });
    }

    /**
     * Adds the pushed reply to its conversation in the timeline.
     */
    static synchronized void onPush(Map<String, String> data) {
        if (timeline == null) {
            return;
        }
        long now = System.currentTimeMillis();
        long conversationId = parseId(data.get("issue_id"));
        if (timeline.getStateById(conversationId) == null) {
            states.add(new Conversation(conversationId, now, "#" + conversationId, ConversationStatus.UNKNOWN));
            timeline.setStates(states);
        }
        com.helpshift.conversation.model.messages.Message message =
                new com.helpshift.conversation.model.messages.Message(data.get("alert"), now, MessageType.ADMIN_TEXT, true);
        message.conversationLocalId = conversationId;
        message.setDependencies(taskQueue, platform);
        timeline.enqueueItem(message);
    }

    private static long parseId(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    static void requestNotificationCount() {
        Handler countHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int count = ((Bundle) msg.obj).getInt("value");
                GameApp.queuePushNotificationValueUpdate(1, String.valueOf(count), "helpshift");
            }
        };
        Handler failHandler = new Handler(Looper.getMainLooper());
        com.helpshift.support.Support.getNotificationCount(countHandler, failHandler);
    }
}
