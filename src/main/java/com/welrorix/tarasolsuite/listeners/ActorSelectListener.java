/*
 * Callback fired with a picked workflow signature actor and its adapter position.
 */
package com.welrorix.tarasolsuite.listeners;

import com.welrorix.tarasolsuite.Model.clsWorkFlowSignatureActors;

public interface ActorSelectListener {
    void onActorSelected(clsWorkFlowSignatureActors actor, int absoluteAdapterPosition);
}
