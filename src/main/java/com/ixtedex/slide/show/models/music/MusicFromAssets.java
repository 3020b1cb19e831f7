/*
 * Music record that adds the string nameInAsset to the fields of MusicFile.
 */
package com.ixtedex.slide.show.models.music;

public class MusicFromAssets extends MusicFile {
    public String nameInAsset;
}
