// Stand-in for Aliyun push's CPushMessage (push service, not reachable here): a pass-through
// message, as MessageReceiver.onMessage gets it.
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {
    private String messageId, title, content;

    public String getMessageId() { return messageId; }
    public void setMessageId(String messageId) { this.messageId = messageId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
