package com.ixtedex.slide.show.helpers.DragAndDrop;

/**
 * A list whose items SimpleItemTouchHelperCallback drags.
 */
public interface ItemTouchHelperAdapter {
    /**
     * May be called with -1 while a view holder is not bound to a position.
     */
    boolean isDraggable(int position);

    /**
     * Called once for each step of a drag, one position at a time.
     */
    void onItemMove(int fromPosition, int toPosition);
}
