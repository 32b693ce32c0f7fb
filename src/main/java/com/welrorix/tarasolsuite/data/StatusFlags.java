/*
 * Decodes an int status bitmask into status names by testing it against five single-bit flag
 * constants, each of which can be combined with the others by OR.
 */
package com.welrorix.tarasolsuite.data;

import android.content.Context;

import java.util.LinkedList;
import java.util.List;

public class StatusFlags {

    public static int FLAG_REPLY_IN_PROGRESS = 0x01;
    public static int FLAG_NEEDS_REPLY = 0x02;
    public static int FLAG_REPLIED = 0x08;
    public static int FLAG_APPROVED = 0x10;
    public static int FLAG_FINISHED = 0x20;

    /**
     * Each flag is tested on its own, so a combined value yields several names in a fixed order.
     * For example, 0x0A (0x08 | 0x02) gives NeedsReply then Replied, and 0 gives an empty list.
     * Bit 0x04 has no name and adds nothing.
     */
    public static List<String> getStatusNames(Context context, int status) {
        List<String> list = new LinkedList<>();
        if ((status & FLAG_REPLY_IN_PROGRESS) == FLAG_REPLY_IN_PROGRESS)
            list.add("ReplyInProgress");
        if ((status & FLAG_NEEDS_REPLY) == FLAG_NEEDS_REPLY)
            list.add("NeedsReply");
        if ((status & FLAG_REPLIED) == FLAG_REPLIED)
            list.add("Replied");
        if ((status & FLAG_APPROVED) == FLAG_APPROVED)
            list.add("Approved");
        if ((status & FLAG_FINISHED) == FLAG_FINISHED)
            list.add("Finished");
        return list;
    }
}
