/*
 * Supplies the pages of an agenda item's tabbed view. The pager asks getCount for the page count
 * fixed at construction and asks getItem for each position. Every page fragment is built around
 * the same agenda item and receives this adapter as its PositionListener. When a page reports a
 * scroll through onPositionChanged, the adapter passes it on to the AgendaPageListener set with
 * setPositionListener, if one has been set.
 */
package com.welrorix.tarasolsuite.adapters;

import android.content.Context;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welrorix.tarasolsuite.Fragments.AttachmentsFragment;
import com.welrorix.tarasolsuite.Fragments.CommentFragment;
import com.welrorix.tarasolsuite.Fragments.DecisionsFragment;
import com.welrorix.tarasolsuite.Fragments.NetworkAwareFragment;
import com.welrorix.tarasolsuite.Fragments.NotesFragment;
import com.welrorix.tarasolsuite.Model.clsSessionMeetingAgendaItem;
import com.welrorix.tarasolsuite.enums.SessionStatus;
import com.welrorix.tarasolsuite.listeners.PositionListener;

public class AgendaPagerAdapter extends FragmentPagerAdapter implements PositionListener {

    int pageCount;
    SessionStatus agendaCallback;
    clsSessionMeetingAgendaItem agendaItem;
    private AgendaPageListener positionListener;
    Context context;


    public AgendaPagerAdapter(Context context, FragmentManager fm,
                              int pageCount, clsSessionMeetingAgendaItem item, SessionStatus agendaCallback) {
        super(fm);
        this.pageCount = pageCount;
        this.agendaCallback = agendaCallback;
        this.agendaItem = item;
        this.context = context;
    }

    /**
     * The page fragments get this adapter when they are created and call back here. The call is
     * dropped while no listener is set.
     */
    @Override
    public void onPositionChanged(int position, int offset) {
        if(positionListener != null)
            positionListener.onPageScrolled(position, offset);
    }


    @Override
    public int getCount() {
        return pageCount;
    }

    // This determines the fragment for each tab
    @Override
    public NetworkAwareFragment getItem(int position) {
        // Positions 0 to 3 give decisions, notes, comments and attachments, in that order. Only
        // the comments page also receives the session status. Any other position falls through to
        // null.
        switch (position){
            case 0:
                return DecisionsFragment.newRelatedInstance(1, this.agendaItem, this);
            case 1:
                return NotesFragment.newRelatedInstance(1, this.agendaItem, this);
            case 2:
                return CommentFragment.newInstance(1, this.agendaItem, this.agendaCallback, this);
            case 3:
                return AttachmentsFragment.newInstance(1, this.agendaItem, this);

        }
        return null;
    }

    /**
     * Replaces any earlier listener. Passing null stops the forwarding.
     */
    public void setPositionListener(AgendaPageListener positionListener) {
        this.positionListener = positionListener;
    }

    public interface AgendaPageListener{
        void onPageScrolled(int position, int positionOffset);
    }
}
