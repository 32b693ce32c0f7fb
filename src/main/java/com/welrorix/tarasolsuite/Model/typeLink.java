package com.welrorix.tarasolsuite.Model;

/**
 * Kind of a linked item: a linked correspondence or a task.
 */
public enum typeLink {
    LINK, TASK
}
