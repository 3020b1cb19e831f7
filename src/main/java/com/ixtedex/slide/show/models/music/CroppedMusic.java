/*
 * Music record that adds one more path string, originalPath, to MusicFile.
 */
package com.ixtedex.slide.show.models.music;

public class CroppedMusic extends MusicFile {
    public String originalPath;
}
