/*
 * Binds each recycled row's SwipeLayout to its current adapter position through one
 * PositionListener per layout, so opening or closing by hand updates openPositions. Calls by
 * position change openPositions and then ask the adapter to refresh, so bind opens or closes each
 * row to match. Calls by layout act on the layouts in shownLayouts directly.
 */
package com.lormevio.sports.fitness.widget.swipelayout.manager;

import android.view.View;

import com.lormevio.sports.fitness.widget.swipelayout.SwipeLayout;
import com.lormevio.sports.fitness.widget.swipelayout.interfaces.SwipeAdapterInterface;
import com.lormevio.sports.fitness.widget.swipelayout.interfaces.SwipeItemMangerInterface;
import com.lormevio.sports.fitness.widget.swipelayout.util.Attributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps which rows of a swipe list are open, by position, and applies it to the rows as they are
 * bound. In Single mode opening a row closes the others, and {@link #getOpenItems()} holds the one
 * open position or -1.
 */
public class SwipeItemManager implements SwipeItemMangerInterface {

    private final SwipeAdapterInterface adapter;
    private Attributes.Mode mode = Attributes.Mode.Single;
    /**
     * Adapter positions of the open rows, in the order they were opened.
     */
    private final Set<Integer> openPositions = new LinkedHashSet<>();
    /**
     * Every layout bound so far; they stay until removeShownLayout is called.
     */
    private final Set<SwipeLayout> shownLayouts = new LinkedHashSet<>();
    /**
     * One listener per layout, so a recycled row is never subscribed twice.
     */
    private final Map<SwipeLayout, PositionListener> listeners = new HashMap<>();

    public SwipeItemManager(SwipeAdapterInterface adapter) {
        this.adapter = adapter;
    }

    private class PositionListener implements SwipeLayout.SwipeListener {
        /**
         * Updated on every bind, because the same layout moves between positions as rows are
         * recycled.
         */
        int position;

        @Override
        public void onOpen(SwipeLayout layout) {
            if (mode == Attributes.Mode.Single) {
                openPositions.clear();
                // The other layouts' close calls fire their own onClose, which removes positions
                // already cleared above, and then only this position is added.
                closeAllExcept(layout);
            }
            openPositions.add(position);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            openPositions.remove(position);
        }
    }

    /**
     * Connects the swipe layout in a bound row to this manager and opens or closes it to match.
     */
    public void bind(View itemView, int position) {
        // The row is found by the view id the adapter gives for this position; a row without one
        // is left alone.
        SwipeLayout layout = (SwipeLayout) itemView.findViewById(adapter.getSwipeLayoutResId(position));
        if (layout == null) {
            return;
        }
        PositionListener listener = listeners.get(layout);
        if (listener == null) {
            listener = new PositionListener();
            listeners.put(layout, listener);
            layout.addSwipeListener(listener);
        }
        // Set before open() or close() below, so the callbacks they fire record the new position
        // rather than the old one.
        listener.position = position;
        shownLayouts.add(layout);
        if (isOpen(position)) {
            // Opening in Single mode fires onOpen, which also closes every other shown layout.
            layout.open();
        } else {
            layout.close();
        }
    }

    @Override
    public void openItem(int position) {
        if (mode == Attributes.Mode.Single) {
            // Single mode keeps at most one position.
            openPositions.clear();
        }
        openPositions.add(position);
        // The layouts are changed only through the rebind that the refresh causes.
        adapter.refresh();
    }

    @Override
    public void closeItem(int position) {
        // openPositions is a Set, so this removes the value, not an index.
        openPositions.remove(position);
        adapter.refresh();
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout shown : new ArrayList<>(shownLayouts)) {
            if (shown != layout) {
                shown.close();
            }
        }
    }

    @Override
    public void closeAllItems() {
        // Cleared before closing; each close then fires onClose and removes positions that are
        // already gone.
        openPositions.clear();
        for (SwipeLayout layout : new ArrayList<>(shownLayouts)) {
            layout.close();
        }
    }

    @Override
    public List<Integer> getOpenItems() {
        List<Integer> items = new ArrayList<>(openPositions);
        if (mode == Attributes.Mode.Single && items.isEmpty()) {
            // In Single mode an empty answer is [-1], so callers can always read element 0.
            items.add(-1);
        }
        return items;
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        List<SwipeLayout> layouts = new ArrayList<>();
        // Asks the layouts themselves, so it can differ from openPositions for layouts not rebound
        // yet.
        for (SwipeLayout layout : shownLayouts) {
            if (layout.isOpened()) {
                layouts.add(layout);
            }
        }
        return layouts;
    }

    @Override
    public void removeShownLayout(SwipeLayout layout) {
        shownLayouts.remove(layout);
    }

    @Override
    public boolean isOpen(int position) {
        return openPositions.contains(position);
    }

    @Override
    public Attributes.Mode getMode() {
        return mode;
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
        // Only the stored positions are cleared; shown layouts keep their state until they are
        // bound again.
        openPositions.clear();
    }
}
