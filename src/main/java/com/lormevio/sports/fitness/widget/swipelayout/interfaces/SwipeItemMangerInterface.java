/*
 * Open state of the SwipeLayout rows of a list, kept by adapter position, together with the
 * layouts currently shown on screen and the Attributes.Mode that decides whether more than one row
 * may stay open.
 */
package com.lormevio.sports.fitness.widget.swipelayout.interfaces;

import com.lormevio.sports.fitness.widget.swipelayout.SwipeLayout;
import com.lormevio.sports.fitness.widget.swipelayout.util.Attributes;

import java.util.List;

/**
 * Open and close state of the swipe rows of a list.
 */
public interface SwipeItemMangerInterface {

    void openItem(int position);

    void closeItem(int position);

    void closeAllExcept(SwipeLayout layout);

    void closeAllItems();

    List<Integer> getOpenItems();

    List<SwipeLayout> getOpenLayouts();

    void removeShownLayout(SwipeLayout layout);

    boolean isOpen(int position);

    Attributes.Mode getMode();

    void setMode(Attributes.Mode mode);
}
