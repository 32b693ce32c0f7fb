/*
 * SearchableSpinner that delays opening. On ACTION_UP it shows a progress dialog, waits 500 ms,
 * dismisses it, then replays a copy of the event through SearchableSpinner's own onTouch. Its
 * parcel form carries no state.
 */
package com.welrorix.tarasolsuite.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import com.welrorix.tarasolsuite.Tools.DialogHelper;

import java.io.Serializable;

public class CustomSearchableSpinner extends SearchableSpinner implements Serializable, Parcelable {

    /**
     * Static, so the flag is shared by every instance: while one spinner's 500 ms delay runs, taps
     * on any spinner are ignored.
     */
    public static boolean touchInProgress=false;
    public CustomSearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the parcel and builds a fresh spinner on AppUtils.getContext().
     */
    protected CustomSearchableSpinner(Parcel in) {
        super(AppUtils.getContext());
    }

    public boolean invokeSuperTouch(View view,MotionEvent motionEvent)
    {
        // Lets the delayed runnable reach the library's touch handling, which onTouch below
        // overrides.
        return super.onTouch(view, motionEvent);
    }


    public static final Creator<CustomSearchableSpinner> CREATOR = new Creator<CustomSearchableSpinner>() {
        @Override
        public CustomSearchableSpinner createFromParcel(Parcel in) {
            return new CustomSearchableSpinner(in);
        }

        @Override
        public CustomSearchableSpinner[] newArray(int size) {
            return new CustomSearchableSpinner[size];
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if(touchInProgress==false) {
                touchInProgress = true;
                DialogHelper dialogHelper = new DialogHelper();
                dialogHelper.showProgress(getContext());
                // Binds to the calling thread's looper, the UI thread for touch events, so the
                // runnable can dismiss the dialog and touch views.
                Handler handler = new Handler();
                CustomSearchableSpinner currentSpinner = this;
                // Copied because the framework may recycle the original after dispatch; the copy
                // is recycled once replayed.
                final MotionEvent eventCopy = MotionEvent.obtain(motionEvent);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogHelper.dismissProgress();
                        touchInProgress = false;
                        currentSpinner.invokeSuperTouch(v,eventCopy);
                        eventCopy.recycle();
                    }
                }, 500);
            }
        }
        // Every event is consumed, so DOWN and MOVE never reach the library and only the delayed
        // UP opens the search dialog.
        return  true;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
