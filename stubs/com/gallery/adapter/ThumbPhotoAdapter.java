/*
 * Replacement for the photo-picker library's grid adapter (com.gallery): SKELETON.
 */
package com.gallery.adapter;

public class ThumbPhotoAdapter {
    public interface IItemsListener {
        void itemClick(Object item);

        void itemSingleClicked(Object item);

        void itemSelected(Object item);

        void itemDeselected(Object item);

        void itemNumOverflow(Object item);

        void itemMaxReached(Object item);

        void allSelected();

        void allSelectedFromGallery();

        void allSelectedFromResources();
    }
}
