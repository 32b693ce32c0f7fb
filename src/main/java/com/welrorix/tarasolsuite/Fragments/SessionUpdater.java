/*
 * Mapping step that SessionListFragment applies to the schedule result, turning it into a filled
 * session. The fragment and the session information are captured at construction, and the filling
 * is delegated to the fragment.
 */
package com.welrorix.tarasolsuite.Fragments;

import com.welrorix.tarasolsuite.Model.clsMeetingSession;
import com.welrorix.tarasolsuite.Model.clsMeetingSessionInformation;

import io.reactivex.rxjava3.functions.Function;

/**
 * apply() casts its argument to clsMeetingSession and fills it from sessionInfo via
 * fillSessionDetails. It returns the same mutated object.
 */
public final class SessionUpdater implements Function {
    /**
     * The fragment stays referenced for as long as the request chain holds this function.
     */
    public final SessionListFragment fragment;
    public final clsMeetingSessionInformation sessionInfo;

    public SessionUpdater(SessionListFragment fragment, clsMeetingSessionInformation sessionInfo) {
        this.fragment = fragment;
        this.sessionInfo = sessionInfo;
    }

    @Override
    public final Object apply(Object value) {
        SessionListFragment sessionListFragment = this.fragment;
        clsMeetingSessionInformation information = this.sessionInfo;
        // Because the function is raw, any other value type throws ClassCastException here, and
        // the chain reports it as an error.
        clsMeetingSession session = (clsMeetingSession) value;
        sessionListFragment.fillSessionDetails(information, session);
        return session;
    }
}
