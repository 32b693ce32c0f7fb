package com.welrorix.tarasolsuite.Activities;

/**
 * Base of the meeting screens: the same context, error handler and toolbar as the task screens.
 */
public class BaseSessionActivity extends BaseActivity {
}
