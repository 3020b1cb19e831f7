/*
 * Plain mutable record for one music track, with public fields and no behaviour.
 */
package com.ixtedex.slide.show.models.music;

public class MusicFile {
    public String name;
    public String artist;
    public String path;
    public long duration;
    public String desc;
}
