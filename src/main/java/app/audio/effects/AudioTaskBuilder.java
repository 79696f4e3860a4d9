/*
 * Plans the FFmpeg command lists for an audio export. One chain turns a song's audio into a track
 * looped to the export length. The other trims, loops, re-levels and mixes a speech track and a
 * music track, then merges the result into the target video. The constructor fixes every
 * intermediate path under outputFolder and registers each in tempFiles, then stamps outputPath and
 * totalFrames onto the AudioSource, which is where both resolve methods read them.
 * resolveBackgroundItems reassigns the path fields as it goes, so their values after a call depend
 * on which tracks were enabled.
 */
package app.audio.effects;

import com.beldarex.sdk.export.ExportInput;
import com.beldarex.sdk.export.ExportTask;
import player.core.BasePlayer;
import editor.ffmpeg.AdjustVolumeCommand;
import editor.ffmpeg.ExtractAudioSegmentCommand;
import editor.ffmpeg.FFmpegCommand;
import editor.ffmpeg.LoopVideoCommand;
import editor.ffmpeg.MergeAudioVideoCommand;
import editor.ffmpeg.MixAudioCommand;
import editor.ffmpeg.StripAudioCommand;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds audio mixing command chains.
 */
public final class AudioTaskBuilder extends ExportTask {

    /**
     * These are relative names until the constructor prefixes them with outputFolder. All six are
     * registered as temp files whether or not a step writes them.
     */
    private String speakClipPath = "/speakClip.wav";
    private String speakVolumePath = "/speakAdjustingVolume.wav";
    private String musicClipPath = "/musicClip.wav";
    private String musicLoopPath = "/musicLoop.wav";
    private String musicVolumePath = "/musicAdjustingVolume.wav";
    private String amixPath = "/amixPath.wav";
    /**
     * Set only when the source has a songPath; otherwise these stay null and getInputPath returns
     * null.
     */
    private String songPath;
    private String extractPath;
    private String songCopyPath;

    public AudioTaskBuilder(BasePlayer client, ExportInput input) {
        super(client, input);

        speakClipPath = outputFolder + speakClipPath;
        speakVolumePath = outputFolder + speakVolumePath;
        musicClipPath = outputFolder + musicClipPath;
        musicLoopPath = outputFolder + musicLoopPath;
        musicVolumePath = outputFolder + musicVolumePath;
        amixPath = outputFolder + amixPath;

        tempFiles.add(speakClipPath);
        tempFiles.add(speakVolumePath);
        tempFiles.add(musicClipPath);
        tempFiles.add(musicLoopPath);
        tempFiles.add(musicVolumePath);
        tempFiles.add(amixPath);

        // A null source skips all song setup.
        AudioSource source = (AudioSource) input.source;
        if (source != null) {
            source.outputPath = outputPath;
            source.totalFrames = totalFrames;
            if (source.songPath != null) {
                File file = new File(source.songPath);
                String fileName = file.getName();
                songPath = outputFolder + "" + fileName;
                extractPath = outputFolder + "/bgvextract_" + fileName;
                songCopyPath = outputFolder + "" + fileName;

                tempFiles.add(songPath);
                tempFiles.add(extractPath);
                tempFiles.add(songCopyPath);
            }
        }

    }

    @Override
    public final String getInputPath() {
        return songPath;
    }

    @Override
    public final List<FFmpegCommand> resolveItems(Object source) {
        if (source == null) return null;
        AudioSource audioSource = (AudioSource) source;
        if (audioSource.songPath != null) {
            List<FFmpegCommand> commands = new ArrayList<>();

            // A non-positive span means no song range was chosen, so the whole export length is
            // used: songStart 500 and songEnd 500 give 0, which becomes totalFrames.
            int songDuration = (audioSource.songEnd - audioSource.songStart);
            if (songDuration <= 0) songDuration = audioSource.totalFrames;
            // Step one writes the song's audio to extractPath. Step two loops that extract to
            // totalFrames into songPath, the path getInputPath reports.
            FFmpegCommand ffCommand = new StripAudioCommand(audioSource.songPath, extractPath);
            ffCommand.totalDuration = songDuration;
            commands.add(ffCommand);

            ffCommand = new LoopVideoCommand(extractPath, audioSource.totalFrames, songPath);
            ffCommand.totalDuration = audioSource.totalFrames;
            commands.add(ffCommand);
            return commands;
        }
        // Returns null rather than an empty list when there is no song, as it also does for a null
        // source.
        return null;
    }

    @Override
    public final List<FFmpegCommand> resolveBackgroundItems(Object source) {
        if (source == null) return null;

        AudioSource audioSource = (AudioSource) source;

        FFmpegCommand ffCommand;
        List<FFmpegCommand> commands = new ArrayList<>();

        // Speech is skipped when it has no path or a volume of 0 or below. Both speech paths are
        // then nulled so the final-path choice below ignores speech.
        if (audioSource.speakPath != null && audioSource.speakVolume > 0) {
            int speakDuration = audioSource.speakEnd - audioSource.speakStart;
            ffCommand = new ExtractAudioSegmentCommand(audioSource.speakPath, audioSource.speakStart, speakDuration, speakClipPath);
            ffCommand.totalDuration = speakDuration;
            commands.add(ffCommand);
            float speakAmp = audioSource.speakVolume;
            // At exactly 1 no volume pass is needed, so speakVolumePath is pointed at the
            // extracted clip and later steps read that directly.
            if (speakAmp != 1f) {
                ffCommand = new AdjustVolumeCommand(speakClipPath, speakAmp, speakVolumePath);
                ffCommand.totalDuration = speakDuration;
                commands.add(ffCommand);
            } else {
                speakVolumePath = speakClipPath;
            }
        } else {
            speakClipPath = speakVolumePath = null;
        }

        if (audioSource.musicPath != null && audioSource.musicVolume > 0) {
            int musicDuration = audioSource.musicEnd - audioSource.musicStart;

            ffCommand = new ExtractAudioSegmentCommand(audioSource.musicPath, audioSource.musicStart, musicDuration, musicClipPath);
            ffCommand.totalDuration = musicDuration;
            commands.add(ffCommand);

            // Only a clip shorter than the export is looped. With musicStart 0, musicEnd 3000 and
            // totalFrames 10000, a loop to 10000 is written into musicLoopPath; otherwise
            // musicLoopPath aliases the clip.
            if (ffCommand.totalDuration < audioSource.totalFrames) {
                ffCommand = new LoopVideoCommand(musicClipPath, audioSource.totalFrames, musicLoopPath);
                commands.add(ffCommand);
            } else {
                musicLoopPath = musicClipPath;
            }

            float musicAmp = audioSource.musicVolume;
            if (musicAmp != 1f) {
                ffCommand = new AdjustVolumeCommand(musicLoopPath, musicAmp, musicVolumePath);
                ffCommand.totalDuration = musicDuration;
                commands.add(ffCommand);
            } else {
                musicVolumePath = musicLoopPath;
            }

            // A mix is built only when speech also survived. With music alone, amixPath is nulled
            // so musicVolumePath becomes the final input.
            if (speakVolumePath != null) {
                ffCommand = new MixAudioCommand(speakVolumePath, musicVolumePath, amixPath);
                ffCommand.totalDuration = audioSource.totalFrames;
                commands.add(ffCommand);
            } else {
                amixPath = null;
            }

        } else {
            musicClipPath = musicLoopPath = musicVolumePath = amixPath = null;
        }

        // The priority is mix, then speech alone, then music alone. With speech at volume 1 and
        // music at 0.5 over the 3000-length clip above, the list is: extract speech, extract
        // music, loop, adjust music, mix, merge.
        String finalPath = (amixPath != null) ? amixPath
                : (speakVolumePath != null) ? speakVolumePath
                : musicVolumePath;

        if (finalPath != null) {
            ffCommand = new MergeAudioVideoCommand(
                    audioSource.outputPath,
                    finalPath,
                    audioSource.totalFrames,
                    audioSource.targetPath
            );
            ffCommand.totalDuration = audioSource.totalFrames;
            commands.add(ffCommand);
        } else {
            // With no final input the list is cleared and returned empty, so no merge is planned.
            commands.clear();
        }

        return commands;
    }
}
