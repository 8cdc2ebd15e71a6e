// Stand-in for the support-chat SDK's grouping look of one item
// (com.helpshift.conversation.model.messages).
package com.helpshift.conversation.model.messages;

public class MessageViewState {
    public boolean isFooterVisible;
    public boolean isRoundedBackground;

    public MessageViewState(boolean isFooterVisible, boolean isRoundedBackground) {
        this.isFooterVisible = isFooterVisible;
        this.isRoundedBackground = isRoundedBackground;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof MessageViewState)) {
            return false;
        }
        MessageViewState that = (MessageViewState) other;
        return isFooterVisible == that.isFooterVisible && isRoundedBackground == that.isRoundedBackground;
    }

    @Override
    public int hashCode() {
        return (isFooterVisible ? 2 : 0) + (isRoundedBackground ? 1 : 0);
    }

    @Override
    public String toString() {
        return "(" + isFooterVisible + "," + isRoundedBackground + ")";
    }
}
