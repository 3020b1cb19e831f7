/*
 * Process-wide singleton holding the ordered slide list, timing settings, the filter catalogue and
 * the listener told about slide changes and the end of playback. Playback is a chain: start
 * previews element 0, and each element hands the same ImageView to the next. So start needs a
 * non-empty list, and stop visits every element to cancel pending hand-offs. clearSlideshow
 * recycles elements and saved bitmaps before reuse.
 */
package com.ixtedex.slide.show.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

public class Slideshow {
    public int elementsCount;
    public long slideshowDuration = 12000;
    public long transitionDuration = 1000;
    public long imageDuration;
    private static Slideshow myInstance;
    public boolean isPlaying = false;

    public int getElementsCount() {
        return elements.size();
    }

    public long getTransitionDuration() {
        return transitionDuration;
    }

    public void setTransitionDuration(long transitionDuration) {
        this.transitionDuration = transitionDuration;
    }

    /**
     * Zero means unset and reads as 3000 ms; the getter also stores that default in the field.
     */
    public long getImageDuration() {
        if (imageDuration == 0) {
            imageDuration = 3000;
        }

        return imageDuration;
    }

    /**
     * Truncates the float to whole milliseconds; zero maps to the 3000 ms default.
     */
    public void setImageDuration(float imageDuration) {
        if (imageDuration == 0) {
            this.imageDuration = 3000;
        } else {
            this.imageDuration = (long) imageDuration;
        }
    }

    public static Slideshow getInstance() {
        if (myInstance == null) {
            myInstance = new Slideshow();
        }
        return myInstance;
    }

    /**
     * Assumes elements alternate image and transition, each pair lasting imageDuration plus
     * transitionDuration. The index is the number of whole pairs elapsed times two, plus one if
     * the time is past the image part. With 3000 and 1000, 7500 ms gives 1*2 + (3500 > 3000) = 3,
     * and 9500 ms gives 2*2 + 0 = 4. It reads the field directly.
     */
    public int getElementIndexByCurrentTime(long currentTime) {
        return (int) (currentTime / (imageDuration + transitionDuration) * 2 + (currentTime % (imageDuration + transitionDuration) > imageDuration ? 1 : 0));
    }
    public void start(ImageView imageView) {
        if (elements == null || elements.size() <= 0) {
            return;
        }
        isPlaying = true;
        elements.get(0).preview(imageView);
    }

    /**
     * The flag makes the transition end playback instead of passing on to the next element.
     */
    public void playOnlyTransition(Transition transition, ImageView imageView) {
        isPlaying = true;
        transition.setOnlyOnePreview(true);
        transition.preview(imageView);
    }

    public void stop() {
        isPlaying = false;
        if (elements != null) {
            for (SlideshowElement element : elements) {
                element.stopPreview();
            }
        }
    }

    /**
     * List order defines playback order, and each element finds its own index here through
     * indexOf.
     */
    public ArrayList<SlideshowElement> elements = new ArrayList<>();
    /**
     * Receives slideChanged and onPreviewStopped; each notification is skipped while this is null.
     */
    ISlideshowListener instance;

    public void onPreviewStopped() {
        if (instance != null) {
            instance.onPreviewStopped();
        }
    }

    public void setInstance(ISlideshowListener instance) {
        this.instance = instance;
    }

    public void slideChanged(int index) {
        if (instance != null)
            instance.onSlideChanged(index);
    }

    public ArrayList<Bitmap> bitmapsToSave = new ArrayList<>();
    public ArrayList<Transition> mTransitions = new ArrayList<>();
    public ArrayList<GPUImageFilter> filters;
    Bitmap amatorka;

    public Bitmap overAllImage;

    /**
     * Loads amatorka before the blend filters are built, because createBlendFilter reads that
     * field. Builds three single-input filters, then three two-input blends whose second input is
     * the amatorka2 drawable.
     */
    public void initFilters(Context context) {
        filters = new ArrayList<>();
        filters.add(new GPUImageSwirlFilter());
        filters.add(new GPUImageSmoothToonFilter());
        filters.add(new GPUImageBoxBlurFilter());
        amatorka = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("amatorka2", "drawable", context.getPackageName()));

        filters.add(createBlendFilter(GPUImageDissolveBlendFilter.class));
        filters.add(createBlendFilter(GPUImageColorDodgeBlendFilter.class));
        filters.add(createBlendFilter(GPUImageDifferenceBlendFilter.class));
    }

    /**
     * Needs a public no-argument constructor. Any reflection failure is printed and returns null,
     * and that null is still added to filters.
     */
    public GPUImageFilter createBlendFilter(Class<? extends GPUImageTwoInputFilter> filterClass) {
        try {
            GPUImageTwoInputFilter filter = filterClass.newInstance();
            filter.setBitmap(amatorka);
            return filter;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private Slideshow() {
    }

    /**
     * Recycles every element and saved bitmap and nulls the slots, then empties the lists. Bitmaps
     * taken from them earlier must not be drawn afterwards.
     */
    public void clearSlideshow() {
        if (elements != null) {
            for (int i = 0; i < elements.size(); i++) {
                elements.get(i).recycle();
            }
            elements.clear();
        }
        if (bitmapsToSave != null) {
            for (int i = 0; i < bitmapsToSave.size(); i++) {
                if (bitmapsToSave.get(i) != null)
                    bitmapsToSave.get(i).recycle();
                bitmapsToSave.set(i, null);
            }
            bitmapsToSave.clear();
        }
        if (overAllImage != null) {
            overAllImage.recycle();
        }
        overAllImage = null;
    }

    /**
     * Callbacks the host registers through setInstance to follow slide changes and the end of
     * playback.
     */
    public interface ISlideshowListener {
        void onPreviewStopped();

        void onSlideChanged(int index);
    }
}
