/*
 * Runs real ffmpeg commands through FFmpegExecutor and records what its listener reports: progress
 * values, error texts and the end of each run. The helper run builds an FFmpegCommand, starts it,
 * and blocks on a latch that onFinish releases. Every assertion after run therefore sees all the
 * callbacks of that command. Inputs are either lavfi's anullsrc silent source, which yields
 * progress lines, or paths that do not exist, which yield errors.
 */
package editor.ffmpeg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** How FFmpegExecutor turns ffmpeg's output into progress and error text (Debian's ffmpeg runs). */
@RunWith(RobolectricTestRunner.class)
public class FFmpegExecutorTest {

    private FFmpegExecutor executor = new FFmpegExecutor(RuntimeEnvironment.getApplication());
    /**
     * Copy-on-write lists, because the callbacks may run on another thread while the test thread
     * reads them.
     */
    private final List<Float> progress = new CopyOnWriteArrayList<>();
    private final List<String> errors = new CopyOnWriteArrayList<>();

    @Test
    public void progressComesFromTimeOverTotalDuration() throws Exception {
        // 2 s of audio in a 4 s command: the last "time=00:00:02.00" gives 0.5.
        run(4000, "-hide_banner", "-f", "lavfi", "-i", "anullsrc=r=8000:cl=mono", "-t", "2", "-f", "null", "-");
        assertTrue(progress.size() > 0);
        // 2 s of output over a total of 4000 ms gives 2000 / 4000 = 0.5 for the last report.
        assertEquals(0.5f, progress.get(progress.size() - 1), 0.0001f);
        assertTrue(errors.isEmpty());

        // Without a total duration nothing is reported.
        progress.clear();
        // A total of 0 ms yields no progress values at all, rather than some ratio.
        run(0, "-hide_banner", "-f", "lavfi", "-i", "anullsrc=r=8000:cl=mono", "-t", "2", "-f", "null", "-");
        assertTrue(progress.isEmpty());
    }

    @Test
    public void timesAreLengthsInAnyZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A zone other than the one the test started in would expose any time formatting that goes
        // through a zone-aware calendar; the finally restores the old zone for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // The commands write their times, and progress reads ffmpeg's, as lengths: no zone shifts them.
            String[] extract = new ExtractAudioSegmentCommand("in.mp3", 1500, 2000, "out.mp3").getArgs();
            // Arguments 4 and 6 hold the two times, 1500 and 2000 ms, in HH:mm:ss.SSS form.
            assertEquals("00:00:01.500/00:00:02.000", extract[4] + "/" + extract[6]);
            assertEquals("00:00:02.000", new LoopVideoCommand("in.mp4", 2000, "out.mp4").getArgs()[8]);
            assertEquals("00:00:02.000", new MergeAudioVideoCommand("in.mp4", "in.mp3", 2000, "out.mp4").getArgs()[8]);
            // A new executor is built after the zone change, so anything it takes from the zone at
            // construction is taken under UTC.
            executor = new FFmpegExecutor(RuntimeEnvironment.getApplication());
            run(4000, "-hide_banner", "-f", "lavfi", "-i", "anullsrc=r=8000:cl=mono", "-t", "2", "-f", "null", "-");
            assertEquals(0.5f, progress.get(progress.size() - 1), 0.0001f);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void errorTextSkipsTheFirst1768Characters() throws Exception {
        // Short output gives the fixed message.
        run(4000, "-hide_banner", "-i", "/nonexistent.wav");
        assertEquals("c处理失败", errors.get(0));

        // ffmpeg prints "<path>: No such file or directory"; only what follows character 1768 is kept.
        StringBuilder path = new StringBuilder("/nonexistent");
        // Each segment is "/d", the index and 96 x's: 99 characters for indexes 0 to 9 and 100 for
        // 10 to 19. With the 12 of "/nonexistent" that makes 2002 characters, well past the 1768
        // that are skipped.
        for (int i = 0; i < 20; i++) path.append("/d").append(i).append(new String(new char[96]).replace('\0', 'x'));
        errors.clear();
        run(4000, "-hide_banner", "-i", path.toString());
        // trim leaves out whitespace around the kept text.
        assertEquals(path.substring(1768) + ": No such file or directory", errors.get(0).trim());
    }

    private void run(int totalDuration, String... args) throws InterruptedException {
        FFmpegCommand command = new FFmpegCommand();
        command.args = args;
        command.totalDuration = totalDuration;
        CountDownLatch finished = new CountDownLatch(1);
        executor.execute(command, new FFmpegProgressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(float value) {
                progress.add(value);
            }

            @Override
            public void onItemDone() {
            }

            @Override
            public void onError(String text) {
                errors.add(text);
            }

            @Override
            public void onFinish() {
                finished.countDown();
            }
        });
        // A command that never finishes fails the test after 30 s instead of hanging it.
        assertTrue(finished.await(30, TimeUnit.SECONDS));
    }
}
