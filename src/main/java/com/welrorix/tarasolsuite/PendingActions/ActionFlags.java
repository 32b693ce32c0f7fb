/*
 * Keeps a static on/off flag per string key, shared by all callers in the process. The static
 * block seeds each copyable mailbox type's name as off, and enable or disable can add any other
 * key.
 */
package com.welrorix.tarasolsuite.PendingActions;

import com.welrorix.tarasolsuite.constants.MailboxType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActionFlags {
    private static Map<String, Boolean> flags = new HashMap<>();

    /*
     * every listed mailbox type starts with its flag off
     */
    static {
        ArrayList<MailboxType> copyableTypes = MailboxType.getCopyableTypes();
        for (int i = 0; i < copyableTypes.size(); i++) {
            flags.put(copyableTypes.get(i).getName(), false);
        }
    }

    public static boolean isEnabled(String key) {
        // Keys never added read as false rather than failing when a null is unboxed.
        return flags != null && flags.get(key) != null && flags.get(key);
    }

    public static void disable(String key) {
        flags.put(key, false);
    }

    public static void enable(String key) {
        flags.put(key, true);
    }
}
