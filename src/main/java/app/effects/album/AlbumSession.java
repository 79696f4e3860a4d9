/*
 * Player for album slideshows: it starts with the photo style, can swap its renderer by a numeric
 * style id, and builds the export task. Export merges the driver's tracks into one audio source by
 * role. For a background-video track it blocks until a muting command has written a silent copy to
 * the cache directory, and that copy becomes the song input. The returned task builder gets this
 * player and the filled export input.
 */
package app.effects.album;

import app.effect.curtain.CurtainFactory;
import app.effect.energy.EnergyFactory;
import app.effects.flip.FlipEffectInfo;
import effects.memory.MemoryEffectInfo;
import effects.open.OpenEffectInfo;
import effects.paint.PaintEffectInfo;
import app.album.effect.photo.PhotoDescriptor;
import app.album.effect.roll3d.Roll3dDescriptor;
import app.album.effect.slide.SlideDescriptor;
import editor.ffmpeg.FFmpegProgressListener;
import editor.ffmpeg.MuteVideoCommand;
import player.core.BasePlayer;
import player.core.Renderer;
import com.beldarex.sdk.export.ExportInput;
import com.beldarex.sdk.export.ExportTask;
import app.audio.effects.AudioSource;
import app.audio.effects.AudioTaskBuilder;
import com.beldarex.sdk.player.PlaybackController;
import com.beldarex.sdk.player.PlayerGroup;
import com.beldarex.sdk.player.TrackInfo;
import player.ui.PlayerView;
import app.media.MediaStoreHelper;

import java.util.List;

public final class AlbumSession extends BasePlayer {

    @Override
    public int getId() {
        return BasePlayer.ERRORS[5];
    }

    @Override
    public PlaybackController createDriver() {
        return new PlayerGroup(true);
    }

    @Override
    public Renderer createRenderer() {
        return new PhotoDescriptor(this);
    }

    public void switchStyle(int id) {
        // Ids 0 to 8 each pick one style renderer. The branches are not in id order: 2 maps to
        // EnergyFactory and 3 to PaintEffectInfo. Any other id keeps the current renderer.
        if (id == 0) {
            renderer = new PhotoDescriptor(this);
        } else if (id == 1) {
            renderer = new OpenEffectInfo(this);
        } else if (id == 3) {
            renderer = new PaintEffectInfo(this);
        } else if (id == 2) {
            renderer = new EnergyFactory(this);
        } else if (id == 4) {
            renderer = new MemoryEffectInfo(this);
        } else if (id == 5) {
            renderer = new SlideDescriptor(this);
        } else if (id == 6) {
            renderer = new Roll3dDescriptor(this);
        } else if (id == 7) {
            renderer = new FlipEffectInfo(this);
        } else if (id == 8) {
            renderer = new CurtainFactory(this);
        } else {
            ((PlayerView)view).controls.renderer = getRenderer();
            return;
        }
        ((PlayerView)view).controls.renderer = getRenderer();
    }

    @Override
    public ExportTask createTask(ExportInput jobBuilder) {
        // The track's role field: 0 is primary, 1 is secondary and 2 is
        // background video. With no tracks, no audio source is set.
        List<TrackInfo> tracks = driver.getTracks();
        int total = tracks.size();
        if (total > 0) {
            AudioSource audioEffect = new AudioSource();
            jobBuilder.source = audioEffect;
            audioEffect.targetPath = jobBuilder.info.path;
            // Tracks are read in order, so if two share a role, the later one overwrites the
            // earlier one's path, volume and clip range. Roles other than 0, 1 and 2 are ignored.
            for (int i = 0; i < total; i++) {
                TrackInfo raw = tracks.get(i);
                if (raw.role == 0) {
                    audioEffect.speakPath = raw.name;
                    audioEffect.speakVolume = raw.volume;
                    audioEffect.speakStart = raw.clipStart;
                    audioEffect.speakEnd = raw.clipEnd;
                } else if (raw.role == 1) {
                    audioEffect.musicPath = raw.name;
                    audioEffect.musicVolume = raw.volume;
                    audioEffect.musicStart = raw.clipStart;
                    audioEffect.musicEnd = raw.clipEnd;
                } else if (raw.role == 2) {
                    // The muted copy goes to the same file name in the cache subdirectory each
                    // time, so every background track overwrites the previous copy.
                    String path = MediaStoreHelper.getCacheDirectory(appContext, "hmvlog").getAbsolutePath() + "/" + "bgVideo.mp4";
                    BasePlayer.dispatchEvent(new MuteVideoCommand(raw.name, path), new FFmpegProgressListener() {
                        @Override
                        public void onStart() {
                            // onStart clears autoPlay so that the wait loop below blocks; onFinish
                            // sets it again and calls signal to wake the waiting thread.
                            autoPlay = false;
                        }

                        @Override
                        public void onItemDone() {

                        }

                        @Override
                        public void onProgress(float progress) {

                        }

                        @Override
                        public void onError(String errorMessage) {

                        }

                        @Override
                        public void onFinish() {
                            autoPlay = true;
                            signal();
                        }
                    });
                    // The song fields point at the muted copy but keep the original track's clip
                    // start and end.
                    audioEffect.songPath = path;
                    audioEffect.songStart = raw.clipStart;
                    audioEffect.songEnd = raw.clipEnd;
                    // 等待背景视频处理完成
                    while (!autoPlay) {
                        await();
                    }
                }
            }
        }
        return new AudioTaskBuilder(this, jobBuilder);
    }
}
