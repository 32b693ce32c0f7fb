/*
 * Splits canvas items by whether their type is Draw, and merges items that share an index into
 * single composite items. All callers go through the one static filter instance, because
 * AreaFilter's constructor is private. mergeAreasByKey groups items by getIndex, finds each
 * group's outer bounds, and draws every member's thumbnail into one new ARGB_8888 bitmap of that
 * size. It returns one new CanvasItem per distinct index, and the shown code only reads the input
 * items.
 */
package com.welrorix.tarasolsuite.Utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.welrorix.tarasolsuite.Activities.NewDes.CanvasItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AreaHelper {

    /**
     * Shared instance through which the filter methods are reached.
     */
    public final static AreaFilter filter = new AreaFilter();

    public static final class AreaFilter {
        private AreaFilter() {
        }

        /**
         * Returns a new list holding only the items whose type is Draw, in input order; an empty
         * input gives an empty list.
         */
        public final List<CanvasItem> filterDrawAreas(List<? extends CanvasItem> areas) {
            List<CanvasItem> result = new ArrayList<CanvasItem>();
            for (CanvasItem area : areas) {
                if (area.type == CanvasItem.ItemType.Draw) {
                    result.add(area);
                }
            }
            return result;
        }

        /**
         * Complement of filterDrawAreas: every item whose type is not Draw, in input order, so the
         * two results together hold each input item exactly once.
         */
        public final List<CanvasItem> filterNonDrawAreas(List<? extends CanvasItem> areas) {
            List<CanvasItem> result = new ArrayList<CanvasItem>();
            for (CanvasItem area : areas) {
                if (area.type != CanvasItem.ItemType.Draw) {
                    result.add(area);
                }
            }
            return result;
        }

        // Groups the areas by index and draws each group into one bitmap covering their joint bounds.
        public final List<CanvasItem> mergeAreasByKey(List<? extends CanvasItem> areas) {
            List<CanvasItem> resultAreas = new ArrayList<CanvasItem>();
            // LinkedHashMap keeps the keys in first-seen order, so the merged output lists groups
            // in the order their index first appears in the input.
            Map<Integer, List<CanvasItem>> groupedAreas = new LinkedHashMap<>();
            for (CanvasItem area : areas) {
                Integer key = area.getIndex();
                List<CanvasItem> group = groupedAreas.get(key);
                if (group == null) {
                    group = new ArrayList<CanvasItem>();
                    groupedAreas.put(key, group);
                }
                group.add(area);
            }

            for (Integer key : groupedAreas.keySet()) {
                List<CanvasItem> sameAreas = groupedAreas.get(key);
                // Every key came from a put with a list, so this branch is not reached in
                // practice.
                if (sameAreas == null) {
                    throw new IllegalStateException("this shouldn't happened!!".toString());
                }
                CanvasItem minLeftArea = null;
                Iterator<CanvasItem> it;

                // Each group holds at least one item, since a list is only created right before an
                // add, so the four scans below always leave their area non-null.
                it = sameAreas.iterator();
                if (it.hasNext()) {
                    minLeftArea = it.next();
                    int minLeft = minLeftArea.frame.left;
                    while (it.hasNext()) {
                        CanvasItem next = it.next();
                        int nextLeft = next.frame.left;
                        if (minLeft > nextLeft) {
                            minLeftArea = next;
                            minLeft = nextLeft;
                        }
                    }
                }
                int left = minLeftArea.frame.left;

                CanvasItem minTopArea = null;
                it = sameAreas.iterator();
                if (it.hasNext()) {
                    minTopArea = it.next();
                    int minTop = minTopArea.frame.top;
                    while (it.hasNext()) {
                        CanvasItem next = it.next();
                        int nextTop = next.frame.top;
                        if (minTop > nextTop) {
                            minTopArea = next;
                            minTop = nextTop;
                        }
                    }
                }
                int top = minTopArea.frame.top;

                CanvasItem maxRightArea = null;
                it = sameAreas.iterator();
                if (it.hasNext()) {
                    maxRightArea = it.next();
                    int maxRight = maxRightArea.frame.right;
                    while (it.hasNext()) {
                        CanvasItem next = it.next();
                        int nextRight = next.frame.right;
                        if (maxRight < nextRight) {
                            maxRightArea = next;
                            maxRight = nextRight;
                        }
                    }
                }
                int right = maxRightArea.frame.right;

                CanvasItem maxBottomArea = null;
                it = sameAreas.iterator();
                if (it.hasNext()) {
                    maxBottomArea = it.next();
                    int maxBottom = maxBottomArea.frame.bottom;
                    while (it.hasNext()) {
                        CanvasItem next = it.next();
                        int nextBottom = next.frame.bottom;
                        if (maxBottom < nextBottom) {
                            maxBottomArea = next;
                            maxBottom = nextBottom;
                        }
                    }
                }
                int bottom = maxBottomArea.frame.bottom;

                // Example: frames (10,20,50,60) and (30,5,80,40) give Rect(10,5,80,60), a 70 by 55
                // bitmap.
                Rect dimensions = new Rect(left, top, right, bottom);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // Bitmap.createBitmap throws IllegalArgumentException when width or height is
                // zero, so a group whose frames have no area fails here.
                Bitmap thumbnail = Bitmap.createBitmap(dimensions.width(), dimensions.height(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(thumbnail);
                canvas.save();
                // Shifts drawing so the bounds' top-left lands at bitmap (0,0); with left 10 and
                // top 5, a frame at x 10 is drawn at pixel 0.
                canvas.translate(-(float) dimensions.left, -(float) dimensions.top);
                for (CanvasItem shape : sameAreas) {
                    // A null source rect draws the whole thumbnail scaled into its frame; later
                    // items in the group paint over earlier ones where they overlap.
                    canvas.drawBitmap(shape.thumbnail, null, shape.frame, paint);
                }
                canvas.restore();
                // Only index, frame and thumbnail are set; every other field keeps whatever
                // CanvasItem's no-argument constructor gives it.
                CanvasItem areaItem = new CanvasItem();
                areaItem.index = key;
                // A copy, so the returned frame is independent of the local dimensions rect.
                areaItem.frame = new Rect(dimensions);
                areaItem.thumbnail = thumbnail;
                resultAreas.add(areaItem);
            }
            return resultAreas;
        }

    }
}
