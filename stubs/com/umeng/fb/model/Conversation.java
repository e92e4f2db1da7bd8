// Stand-in for the Umeng feedback conversation, which is not rebuilt here: replies are kept in memory and sync
// has no server to reach.
package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    public interface SyncListener {
    }

    private final List<String> replies = new ArrayList<String>();

    public void addUserReply(String reply) {
        replies.add(reply);
    }

    /**
     * The listener is never called here, unlike the Umeng SDK, whose sync sends pending user
     * replies, fetches new ones and reports both to the listener.
     */
    public void sync(SyncListener listener) {
    }

    public List<String> getReplies() {
        return replies;
    }
}
