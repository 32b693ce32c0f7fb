package com.welrorix.tarasolsuite.Utils;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/** The launcher badge: ShortcutBadger shows a count but cannot report it, so the last one set is kept here. */
public final class AppBadge {
    private static int count;

    public static int getCount() {
        return count;
    }

    public static boolean applyCount(Context context, int badgeCount) {
        count = badgeCount;
        return ShortcutBadger.applyCount(context, badgeCount);
    }
}
