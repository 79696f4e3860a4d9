/*
 * A plain mutable holder with no logic. Fields keep Java defaults (null or 0) until the caller or
 * AudioTaskBuilder fills them, and nothing checks that a start lies before its end.
 */
package app.audio.effects;

/**
 * What AudioTaskBuilder mixes into the export. Times are in milliseconds: speak and music are the
 * primary and secondary tracks, song the background video's audio from songStart to songEnd.
 */
public final class AudioSource {

    public String speakPath;
    public float speakVolume;
    public int speakStart, speakEnd;

    public String musicPath;
    public float musicVolume;
    public int musicStart, musicEnd;

    public String songPath;
    public int songStart, songEnd;

    /**
     * The merge's output path, which is the export's target file.
     */
    public String targetPath;

    /**
     * Set by AudioTaskBuilder: the encoded video the merge reads, and the export length.
     */
    public String outputPath;
    public int totalFrames;
}
