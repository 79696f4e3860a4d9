/*
 * Shows a slideshow preview of the photos passed in the launching intent. The user can pick a
 * style and its song, trim the song and set its volume, choose an aspect ratio, and export the
 * result as a video. A PlayerController drives the preview, and the handler set as its listener
 * receives the message codes that update the time label, seek bar, loading bar and export dialog.
 * Applying a style resets ProgressTracker, which keeps the loading dialog open until both the
 * style and its song are ready and then starts playback. Two bottom dialogs, MusicPickerDialog and
 * MusicClipPanel, share the activity's controller and call its play, pause and style methods.
 */
package com.hm.sprout.module.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hm.sprout.R;
import com.hm.sprout.base.BaseActivity;
import com.hm.sprout.dialog.DialogFactory;
import com.hm.sprout.module.login.model.HMUserInfo;
import com.hm.sprout.module.music.MusicItem;
import com.hm.sprout.module.music.MusicListActivity;
import com.hm.sprout.module.music.model.MusicBean;
import com.hm.sprout.session.SessionManager;
import com.hm.sprout.util.AppStoreHelper;
import com.hm.sprout.view.seekbar.OnRangeChangedListener;
import com.hm.sprout.view.seekbar.RangeSeekBar;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import app.player.PlayerController;
import app.player.PlayerFacade;
import app.timeline.model.Frame;
import app.timeline.model.Marker;
import app.player.model.Size;
import app.timeline.model.clip.Item;
import app.timeline.model.clip.Overlay;

import io.reactivex.disposables.CompositeDisposable;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.rl_top_bar)
    LinearLayout rlTopBar;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_next_step)
    TextView tvNextStep;
    @BindView(R.id.fl_main)
    FrameLayout flMain;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.seek_play)
    SeekBar seekPlay;
    @BindView(R.id.iv_style)
    ImageView ivStyle;
    @BindView(R.id.ll_style)
    LinearLayout llStyle;
    @BindView(R.id.iv_music)
    ImageView ivMusic;
    @BindView(R.id.ll_music)
    LinearLayout llMusic;

    /**
     * These four views act as a radio group: onRatioClick selects one and clearRatioSelection
     * unselects the others.
     */
    @BindView(R.id.preview_9_16) View preview9_16;
    @BindView(R.id.preview_16_9) View preview16_9;
    @BindView(R.id.preview_4_3) View preview4_3;
    @BindView(R.id.preview_1_1) View preview1_1;

    // 加载进度弹窗 (带百分比)
    ProgressDialog loadingDialog;

    /**
     * Message codes handled in ComposeHandler; they arrive through the handler that initPreview
     * sets as the controller's listener.
     */
    private static final int MSG_FRAME_CHANGED = 200;
    private static final int MSG_PREVIEW_END = 201;
    private static final int MSG_STYLE_APPLIED = 2288;
    private static final int MSG_COMPOSE_PERCENT = 300;
    private static final int MSG_COMPOSE_END = 301;
    private static final int MSG_COMPOSE_ERROR = 302;

    /**
     * Formats millisecond counts as minutes and seconds, e.g. 65000 becomes "01:05"; used for the
     * time label, the total-length suffix and the clip range labels.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
    {
        // It formats lengths in milliseconds, not clock times, so no zone offset may enter.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    /**
     * Created while the activity object is built, which Android does on the main thread, so its
     * messages, the loading bar updates and the delayed ticks all run there.
     */
    private Handler handler = new ComposeHandler();

    // 预览控制器
    private PlayerController previewController;
    // 导出进度弹窗
    private ProgressDialog composeDialog;

    /**
     * Set only by onRatioClick, to 1, 4, 7 or 10, and passed unchanged to the export as
     * Marker.ratioMode.
     */
    private int ratioMode;

    /**
     * Preview length in milliseconds, read on MSG_STYLE_APPLIED; it is also the seek bar's max, so
     * seek bar progress is in milliseconds.
     */
    private int durationMs;
    /**
     * Suffix of the form "/mm:ss" appended to the current time in tvTime; built on
     * MSG_STYLE_APPLIED.
     */
    private String totalTimeText;

    private CompositeDisposable disposables;

    /**
     * Set when the preview reports its end; the next play click stops the controller and clears it
     * before toggling.
     */
    private boolean previewEnded;

    /**
     * Both dialogs are built in initViews after the preview exists; applyStyle and chooseMusic
     * need them in place.
     */
    MusicPickerDialog musicPicker;
    MusicClipPanel clipEditor;

    // ========== Step tracking for progress ==========

    class ProgressTracker {
        /**
         * Loading progress has two halves: steps (currentStep over photoCount) and musicPercent,
         * which the music download drives. The dialog closes only when both are complete.
         */
        public int currentStep;
        /**
         * Set in initPreview from the number of photos before the first applyStyle; it is the
         * divisor for the step half in updatePercent.
         */
        public int photoCount;
        /**
         * Kept in 0..100; the download progress callback writes it and onMusicReady sets it to
         * 100.
         */
        public int musicPercent;
        /**
         * Stored in a field so the runnable posted by updatePercent reads the latest value when it
         * runs.
         */
        public int displayPercent;

        /**
         * Ends the loading phase: it cancels any pending tick so no more step updates arrive,
         * closes the dialog if it is open, and starts playback.
         */
        private void finishProgress() {
            handler.removeCallbacks(tickTask);
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            playPreview();
        }

        /**
         * Closes the loading dialog only when both halves are finished: music at 100 and steps
         * at photoCount. Whichever of this and onStyleApplied arrives second calls finishProgress;
         * the first one only refreshes the bar.
         */
        public void onMusicReady() {
            musicPercent = 100;
            if (currentStep >= photoCount) {
                finishProgress();
            } else {
                updatePercent();
            }
        }

        /**
         * Only this method lets currentStep reach photoCount, because tick always stops one short.
         * It runs on MSG_STYLE_APPLIED.
         */
        public void onStyleApplied() {
            currentStep = photoCount;
            if (musicPercent == 100) {
                finishProgress();
            } else {
                updatePercent();
            }
        }

        /**
         * Each run refreshes the bar and then advances one step; tick reposts this runnable every
         * 6 seconds while steps remain.
         */
        private Runnable tickTask = new Runnable() {
            @Override
            public void run() {
                updatePercent();
                tick();
            }
        };

        /**
         * Worked trace with photoCount 3: the first call moves 0 to 1 and schedules a run. Six
         * seconds later it moves 1 to 2 and schedules again. Next it moves 2 to 3, which reaches
         * photoCount, so the step is put back to 2 and nothing more is scheduled. With photoCount
         * 1, the first call goes 0 to 1 and straight back to 0.
         */
        public void tick() {
            int previousStep = currentStep++;
            // 步数不超过 photoCount - 1，否则每 6 秒继续推进
            if (previousStep < photoCount) {
                if (currentStep >= photoCount) {
                    currentStep = currentStep - 1;
                } else {
                    handler.postDelayed(tickTask, 6000);
                }
            }
        }

        /**
         * Starts a fresh loading phase for a style: it pauses playback, zeroes both halves and
         * shows the dialog at 0. photoCount is left as initPreview set it.
         */
        public void reset() {
            pausePreview();
            currentStep = 0;
            musicPercent = 0;
            loadingDialog.setProgress(0);
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }

        public void updatePercent() {
            // Steps and music weigh half each. With photoCount 4, currentStep 2 and
            // musicPercent 60: (2/4*0.5 + 60/100*0.5)*100 = 55. The dialog update is posted to
            // the handler, so it runs on the handler's thread whichever thread calls this.
            displayPercent = (int) ((currentStep / (float) photoCount * 0.5f + musicPercent / 100.0f * 0.5f) * 100f);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // An update that lands after finishProgress has closed the dialog changes
                    // nothing visible.
                    if (loadingDialog.isShowing()) {
                        loadingDialog.setProgress(displayPercent);
                    }
                }
            });
        }
    }

    /**
     * Created in initViews before initPreview writes photoCount into it.
     */
    private ProgressTracker progress;

    // ========== Music style cover ==========

    private void applyStyle(StyleItem item) {
        // Reset comes first, so the dialog is showing at 0 before any music callback or style
        // message can move it.
        progress.reset();
        previewController.setStyle(item.style);
        // Only style 3 starts the timed steps. For every other style the step half stays at 0
        // until onStyleApplied, so the music alone can take the bar to at most 50%.
        if (item.style == 3) {
            progress.tick();
        }
        // The style's own song is loaded after the style is set, and it fills the music half of
        // the bar.
        chooseMusic(item.music);
    }

    /**
     * Gives the clip panel the style's song and marks the music half as done. A song already on
     * disk is handled at once. Otherwise a download is configured and started, and its callbacks
     * feed ProgressTracker. When neither branch runs, musicPercent keeps the 0 set by reset.
     */
    private void chooseMusic(MusicItem item) {
        if (item.isDownloaded()) {
            clipEditor.setMusic(item.getLocalPath(), item.bean.getName())
                    .setClipRange(item.bean.clipStart, item.bean.clipEnd);
            progress.onMusicReady();
        } else if (!com.android.a.b.c_2.a()) {
            com.android.a.b.b_2 config = com.android.a.b.c_2.a(context);
            config.c(item.bean.getPath());
            config.b(AppStoreHelper.getDownloadDir());
            config.a(item.getFileName());
            config.a(1);
            config.a(1000L);
            config.a(true);
            // The listener has three callbacks: progress, failure and success. Only the success
            // path hands the file to the clip panel.
            config.a(new com.android.a.c.a.a_2() {
                @Override
                public void a(com.android.a.c.c.a_2 downloadBean) {
                    // The callback value is written straight into musicPercent, so it must lie
                    // in 0..100 for the formula in updatePercent.
                    progress.musicPercent = downloadBean.a;
                    progress.updatePercent();
                }

                @Override
                public void a(com.android.a.a_2 error, String msg) {
                    // A failed download still counts as the music ready, so the loading dialog can
                    // still close.
                    progress.onMusicReady();
                    ToastUtils.showShort(getString(R.string.music_download_fail) + msg);
                }

                @Override
                public void onSuccess(String url) {
                    // Same handling as a song that is already downloaded: the clip panel gets the
                    // local file plus the style's clip start and end, in seconds.
                    clipEditor.setMusic(item.getLocalPath(), item.bean.getName())
                            .setClipRange(item.bean.clipStart, item.bean.clipEnd);
                    progress.onMusicReady();
                }
            });
            config.a();
        }
    }

    /**
     * Hands the ratio and quality to the controller's export, then shows a dialog from 0 to 100
     * that the user can't cancel. MSG_COMPOSE_PERCENT fills it, and MSG_COMPOSE_END or
     * MSG_COMPOSE_ERROR closes it. A new dialog is made on each call.
     */
    private void startCompose(int ratio, int quality) {
        Marker options = new Marker();
        options.ratioMode = ratio;
        options.quality = quality;
        previewController.export(options);
        composeDialog = new ProgressDialog(context);
        composeDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        composeDialog.setTitle(R.string.composing_video);
        composeDialog.setCancelable(false);
        composeDialog.setCanceledOnTouchOutside(false);
        composeDialog.setMax(100);
        composeDialog.setProgress(0);
        composeDialog.show();
    }

    @Override
    protected void keepScreenOn(Bundle savedInstanceState) {
        // Paired with the clearFlags call in onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release of a non-repeated back press opens the exit prompt. Consuming it keeps
        // the default back handling from closing the activity. The press itself still goes to
        // super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP
                && event.getRepeatCount() == 0) {
            showExitDialog();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Cancel only closes the prompt; confirm closes it and finishes the activity, whose onDestroy
     * then releases the preview.
     */
    private void showExitDialog() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.back_page_tips)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .create().show();
    }

    @Override
    protected void initDisposable() {
        disposables = new CompositeDisposable();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 103 is the request code that the clip panel's switch button uses to open
        // MusicListActivity; the result carries the chosen file in "path" and its title in "name".
        // Unlike chooseMusic, no clip range follows, so setMusic's full-length selection stands.
        if (resultCode == Activity.RESULT_OK && requestCode == 103) {
            clipEditor.setMusic(data.getStringExtra("path"), data.getStringExtra("name"));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_play) {
            // After the preview has ended, stop is called and the flag cleared before the toggle
            // below, so playing again starts from the controller's stopped state.
            if (previewEnded) {
                previewController.stop();
                previewEnded = false;
            }
            // ivPlay's selected state mirrors playback: playPreview sets it, and pausePreview and
            // MSG_PREVIEW_END clear it.
            if (v.isSelected()) {
                pausePreview();
            } else {
                playPreview();
            }
        } else if (id == R.id.ll_music) {
            clipEditor.show();
        } else if (id == R.id.ll_style) {
            musicPicker.show();
        } else if (id == R.id.iv_back) {
            showExitDialog();
        } else if (id == R.id.tv_next_step) {
            showQualityDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 21, the layout extends under a transparent status bar while keeping stable
        // insets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field after release means a second pass through here skips the release.
        if (previewController != null) {
            previewController.release();
            previewController = null;
        }
        // Disposes the set created in initDisposable.
        disposables.dispose();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pausePreview also unselects the play button, so the activity comes back showing a paused
        // state.
        pausePreview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mute state is checked again on each resume, so a change in the session's user takes
        // effect on return.
        refreshVipState();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        ivBack.setOnClickListener(this);
        tvNextStep.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        llStyle.setOnClickListener(this);
        llMusic.setOnClickListener(this);

        // Order matters in this method. progress must exist before initPreview stores photoCount,
        // and loadingDialog before applyStyle calls reset. The controller and both dialogs must
        // exist before applyStyle sets the style and the song.
        progress = new ProgressTracker();

        // Horizontal bar from 0 to 100 that ProgressTracker drives; the user can't dismiss it, so
        // only finishProgress closes it.
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        loadingDialog.setTitle(R.string.loading_dialog_tips);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setMax(100);
        loadingDialog.setProgress(0);

        bindRatioClicks();
        initPreview();
        setupSeekBar();

        musicPicker = new MusicPickerDialog();
        clipEditor = new MusicClipPanel();

        // Applies the picker's preselected first style, which opens the loading dialog and loads
        // that style's song.
        applyStyle(musicPicker.selected);
    }

    /**
     * Tapping the ratio already selected does nothing. The value given to the controller is width
     * over height: 9/16 = 0.5625, 16/9 ≈ 1.7778, 4/3 ≈ 1.3333 and 1/1 = 1.
     */
    private void onRatioClick(View view) {
        if (view.isSelected()) return;
        clearRatioSelection();
        view.setSelected(true);
        if (view.getId() == R.id.preview_9_16) {
            ratioMode = 1;
            previewController.setRatio(0.5625f);
        } else if (view.getId() == R.id.preview_16_9) {
            ratioMode = 4;
            previewController.setRatio(1.77777778f);
        } else if (view.getId() == R.id.preview_4_3) {
            ratioMode = 7;
            previewController.setRatio(4 / 3.0f);
        } else if (view.getId() == R.id.preview_1_1) {
            ratioMode = 10;
            previewController.setRatio(1.0f);
        }
    }

    private void clearRatioSelection() {
        preview9_16.setSelected(false);
        preview16_9.setSelected(false);
        preview4_3.setSelected(false);
        preview1_1.setSelected(false);
    }

    /**
     * Unmutes the preview only when a session user exists and their vip field equals "1"; in every
     * other case, including no user, it is muted.
     */
    private void refreshVipState() {
        HMUserInfo userInfo = SessionManager.getInstance().getUserInfo();
        if (userInfo != null && userInfo.getData().getUserInfo().getVip().equals("1")) {
            previewController.setMuted(false);
        } else {
            previewController.setMuted(true);
        }
    }

    /**
     * Builds the controller and puts its view behind the other children of flMain at index 0. It
     * then loads one timeline item per photo and sets the 9:16 default.
     */
    private void initPreview() {
        previewController = new PlayerController();
        previewController.setListener(handler);

        View previewView = previewController.createView(MainActivity.this);
        previewView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        flMain.addView(previewView, 0);

        Overlay overlay = new Overlay();
        overlay.photos = new ArrayList<Item>();

        // The launching intent must supply the "photos" list; its size also sets the loading bar's
        // step count.
        ArrayList<Photo> photos = getIntent().getParcelableArrayListExtra("photos");
        progress.photoCount = photos.size();

        for (int i = 0; i < photos.size(); i++) {
            Item element = new Item();
            // Each photo gets a 3000-wide slot. With three photos, start/end are 0/3000,
            // 3000/6000 and 6000/9000: contiguous and non-overlapping.
            element.start = i * 3000;
            element.end = element.start + 3000;
            element.uri = photos.get(i).uri.toString();
            overlay.photos.add(element);
        }

        overlay.watermarkPath = "R.mipmap.watermark";
        overlay.visible = true;
        overlay.watermarkCorner = 3;
        overlay.alpha = 200;

        previewController.load(overlay);
        // Sets ratioMode and the controller ratio to the 9:16 default; onRatioClick acts here
        // because no ratio view is selected yet.
        onRatioClick(preview9_16);
    }

    /**
     * Seek bar progress is in milliseconds, since MSG_STYLE_APPLIED sets its max to the duration.
     */
    private void setupSeekBar() {
        seekPlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and for MSG_FRAME_CHANGED updates alike, so the label
                // follows playback. E.g. progress 65000 with a 95000 ms total reads "01:05/01:35".
                tvTime.setText(timeFormat.format(progress) + totalTimeText);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking happens only when the drag ends, so while dragging the label moves but
                // the preview does not.
                previewController.seekTo(seekBar.getProgress());
            }
        });
    }

    /**
     * One shared listener routes all four ratio views to onRatioClick.
     */
    private void bindRatioClicks() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRatioClick(v);
            }
        };
        preview9_16.setOnClickListener(listener);
        preview16_9.setOnClickListener(listener);
        preview4_3.setOnClickListener(listener);
        preview1_1.setOnClickListener(listener);
    }

    private void pausePreview() {
        ivPlay.setSelected(false);
        previewController.pause();
    }

    private void playPreview() {
        ivPlay.setSelected(true);
        previewController.play();
    }

    /**
     * Pauses playback before offering three qualities; the chosen index, 0 to 2 in list order,
     * becomes the export's quality.
     */
    private void showQualityDialog() {
        pausePreview();

        String[] items = new String[]{getString(R.string.preview_720),
                getString(R.string.preview_1080),
                getString(R.string.preview_4k)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_quality);
        // Reset to 1 to match the entry checked by default, because the choice listener runs only
        // on a tap. Without the reset, a choice from an earlier dialog would be exported while the
        // second entry shows checked.
        qualityIndex = 1;
        builder.setSingleChoiceItems(items, 1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                qualityIndex = which;
            }
        });
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startCompose(ratioMode, qualityIndex);
            }
        });
        builder.show();
    }

    /**
     * A field, because the anonymous dialog listeners both write and read it.
     */
    private int qualityIndex;

    // ========== Inner Handler ==========

    class ComposeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_STYLE_APPLIED:
                    // Duration is read only once a style is applied, and a new style may change
                    // it; e.g. 95000 ms gives the suffix "/01:35".
                    durationMs = previewController.getDuration();
                    totalTimeText = "/" + timeFormat.format(durationMs);
                    tvTime.setText("0:00" + totalTimeText);
                    seekPlay.setMax(durationMs);
                    // The style being applied completes the step half of the loading bar.
                    progress.onStyleApplied();
                    break;

                case MSG_FRAME_CHANGED:
                    // arg1 is the playback position on the same millisecond scale as the seek bar
                    // max.
                    seekPlay.setProgress(msg.arg1);
                    break;

                case MSG_PREVIEW_END:
                    Log.i("preview end", "--->");
                    // At the end, the elapsed part of the label also shows the full length.
                    tvTime.setText(timeFormat.format(durationMs) + totalTimeText);
                    previewEnded = true;
                    ivPlay.setSelected(false);
                    break;

                case MSG_COMPOSE_PERCENT:
                    Log.i("compose", "--->");
                    if (composeDialog != null) {
                        // obj is a Float fraction; 0.42 becomes 42 on the dialog's 0..100 scale.
                        composeDialog.setProgress((int) ((float) msg.obj * 100));
                    }
                    break;

                case MSG_COMPOSE_END:
                    Log.i("compose end", "--->");
                    // The dialog exists only once startCompose has run, hence the null check.
                    if (composeDialog != null) {
                        composeDialog.dismiss();
                    }
                    ToastUtils.showLong(R.string.output_video_path_tips);
                    // obj is the Uri of the exported video; it is offered through a system chooser
                    // as video content.
                    Uri uri = (Uri) msg.obj;
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("video/*");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri.toString()));
                    share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(share, getString(R.string.application_chooser)));
                    break;

                case MSG_COMPOSE_ERROR:
                    if (composeDialog != null) {
                        composeDialog.dismiss();
                    }
                    // obj carries the error text shown in the error dialog.
                    AppStoreHelper.showError(context, getString(R.string.has_error), (String) msg.obj);
                    break;

                default:
                    break;
            }
        }
    }

    // ========== Music Style data class ==========

    class StyleItem {
        public String title;       // 封面文字（开幕、活力等）
        /**
         * Passed to the controller's setStyle; 3 is the only value that starts the timed steps in
         * applyStyle.
         */
        public int style;
        /**
         * Colour text such as D0021B that createCover turns into the item's cover.
         */
        public String coverColor;
        /**
         * Drives the check mark and icon state in MusicAdapter; exactly one item holds true, kept
         * so by onItemClick.
         */
        public boolean selected;
        public MusicItem music;    // 对应的音乐

        public StyleItem(String title, int style, String coverColor, MusicItem music) {
            this.title = title;
            this.style = style;
            this.coverColor = coverColor;
            this.music = music;
        }
    }

    // ========== Music Clip Panel ==========

    class MusicClipPanel {

        /**
         * Bottom dialog from DialogFactory that holds the music editor layout.
         */
        private androidx.appcompat.app.AlertDialog dialog;

        private SeekBar volumeBar;
        private TextView volumeText;
        private TextView nameText;
        private RangeSeekBar clipRange;

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.iv_dialog_close) {
                    dismiss();
                } else if (id == R.id.tv_music_switch) {
                    startActivityForResult(
                            new Intent(context, MusicListActivity.class), 103);
                }
            }
        };

        /**
         * Builds the dialog and wires its views at once; the volume and range controls start
         * disabled until setMusic.
         */
        MusicClipPanel() {
            this.dialog = DialogFactory.createWrapBottomDialog(context, null, null);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_music_editor, null);
            this.dialog.setView(view);
            bindViews(view);
        }

        /**
         * Path of the current song; onRangeChanged sends it to the controller with each new range.
         */
        String musicPath;

        /**
         * Returns the song's length in milliseconds by preparing a MediaPlayer on the calling
         * thread and then releasing it. prepare blocks until the source is read.
         */
        private int getDuration(String path) {
            MediaPlayer player = new MediaPlayer();
            try {
                player.setDataSource(path);
                player.prepare();
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            int duration = player.getDuration();
            player.release();
            return duration;
        }

        private void bindViews(View view) {
            view.findViewById(R.id.iv_dialog_close).setOnClickListener(clickListener);
            view.findViewById(R.id.tv_music_switch).setOnClickListener(clickListener);

            volumeBar = view.findViewById(R.id.seek_volume);
            volumeText = view.findViewById(R.id.tv_volume_value);
            nameText = view.findViewById(R.id.tv_curr_music);
            clipRange = view.findViewById(R.id.music_clip_range);

            // A TextView's marquee scrolls only while the view is selected.
            nameText.setSelected(true);

            // Starts disabled at 100 until setMusic enables it.
            volumeBar.setEnabled(false);
            volumeBar.setMax(100);
            volumeBar.setProgress(100);
            volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    volumeText.setText(progress + "%");
                    // The bar's 0..100 maps to a 0..1 volume, e.g. 75 becomes 0.75.
                    previewController.setVolume(progress / 100f);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            clipRange.setEnabled(false);
            // Initial range of 0..30 seconds with 10..20 selected and labels to match, shown until
            // a song is set.
            clipRange.setRange(0, 30, 1);
            clipRange.getLeftSeekBar().setLabel("00:10");
            clipRange.getRightSeekBar().setLabel("00:20");
            clipRange.setSelectedRange(10, 20);

            clipRange.setOnRangeChangedListener(new OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                    // Bar values are seconds, and multiplying by 1000 gives milliseconds: 10 and
                    // 20 become 10000 and 20000, labelled "00:10" and "00:20".
                    int start = (int) (leftValue * 1000);
                    int end = (int) (rightValue * 1000);
                    view.getLeftSeekBar().setLabel(timeFormat.format(start));
                    view.getRightSeekBar().setLabel(timeFormat.format(end));

                    // Each range change sends a new audio frame with the current path, range and
                    // volume, then plays so the new cut is heard.
                    Frame audio = new Frame();
                    audio.path = musicPath;
                    audio.start = start;
                    audio.end = end;
                    audio.volume = volumeBar.getProgress() / 100f;
                    previewController.setAudio(audio);
                    playPreview();
                }

                @Override
                public void onStartTouch(RangeSeekBar view, boolean isLeft) {
                }

                @Override
                public void onStopTouch(RangeSeekBar view, boolean isLeft) {
                }
            });
        }

        /**
         * Enables the controls and shows the name, or empty text when the name is null or empty.
         * It then resets the range to the whole song in seconds. Returns itself so setClipRange
         * can be chained.
         */
        MusicClipPanel setMusic(String path, String name) {
            musicPath = path;
            pausePreview();
            if (!clipRange.isEnabled()) {
                clipRange.setEnabled(true);
            }
            if (!volumeBar.isEnabled()) {
                volumeBar.setEnabled(true);
            }
            nameText.setText(TextUtils.isEmpty(name) ? "" : name);

            // E.g. 185400 ms becomes 185, so the bar runs 0..185 with all of it selected; integer
            // division drops the partial second.
            int duration = getDuration(musicPath) / 1000;
            // If the bar throws on this range, the exception is ignored and the bar keeps its
            // previous range.
            try {
                clipRange.setRange(0, duration, 1);
                clipRange.setSelectedRange(0, duration);
            } catch (Exception e) {
            }
            return this;
        }

        void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        /**
         * Selects start..end in seconds inside the range setMusic set; if the bar throws, the
         * exception is ignored and the selection is unchanged.
         */
        void setClipRange(int start, int end) {
            try {
                clipRange.setSelectedRange(start, end);
            } catch (Exception e) {
            }
        }

        void show() {
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    // ========== Music Picker Dialog ==========

    class MusicPickerDialog {

        private androidx.appcompat.app.AlertDialog dialog;

        private RecyclerView musicList;
        /**
         * The fixed list of styles shown in the picker, built in the constructor.
         */
        List<StyleItem> items;
        MusicAdapter adapter;
        /**
         * The style currently applied; it starts as the first item, which initViews applies.
         */
        StyleItem selected;

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.iv_dialog_close) {
                    dismiss();
                }
            }
        };

        /**
         * Builds nine style entries, each with a song from the media host and a clip start and end
         * in seconds. The list is not in style-number order: 0, 1, 2, 3, 4, 8, 7, 6, 5.
         */
        MusicPickerDialog() {
            this.dialog = DialogFactory.createWrapBottomDialog(context, null, null);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_music_list, null);
            this.dialog.setView(view);

            this.items = new ArrayList<>();
            // The styles' songs come from the media host that the setting names.
            String media = getString(R.string.media_base_url);

            MusicItem albumMusic = new MusicItem(new MusicBean());
            albumMusic.bean.setName("成都").setPath(media + "music/14bf5c897776f11648134a65c8365b77.mp3").setClipStart(4).setClipEnd(60);
            StyleItem albumStyle = new StyleItem("相册", 0, "D0021B", albumMusic);
            // Only this first entry starts selected, matching the style that initViews applies.
            this.selected = albumStyle;
            albumStyle.selected = true;
            this.items.add(albumStyle);

            MusicItem openingMusic = new MusicItem(new MusicBean());
            openingMusic.bean.setName("有没有人告诉你").setPath(media + "music/53bb2675634af63cf52fe74891c7a982.mp3").setClipStart(0).setClipEnd(344);
            this.items.add(new StyleItem("开幕", 1, "F5A623", openingMusic));

            MusicItem vitalityMusic = new MusicItem(new MusicBean());
            vitalityMusic.bean.setName("别错过").setPath(media + "music/1d4d779955368bd0537d19024a06409b.mp3").setClipStart(1).setClipEnd(139);
            this.items.add(new StyleItem("活力", 2, "F8E71C", vitalityMusic));

            MusicItem handDrawnMusic = new MusicItem(new MusicBean());
            handDrawnMusic.bean.setName("春风十里").setPath(media + "music/9bca8d6fbf2e827c1a638e08523a8bea.mp3").setClipStart(22).setClipEnd(376);
            this.items.add(new StyleItem("手绘", 3, "8B572A", handDrawnMusic));

            MusicItem memoryMusic = new MusicItem(new MusicBean());
            memoryMusic.bean.setName("那来自远方的呼唤").setPath(media + "music/439b2efbe861ea4cecccfdfd15d7d4c5.mp3").setClipStart(1).setClipEnd(194);
            this.items.add(new StyleItem("记忆", 4, "7ED321", memoryMusic));

            MusicItem curtainMusic = new MusicItem(new MusicBean());
            curtainMusic.bean.setName("红颜知己").setPath(media + "music/4a3733dff1284e86529bd9c57d47efce.mp3").setClipStart(1).setClipEnd(287);
            this.items.add(new StyleItem("水帘", 8, "50E3C2", curtainMusic));

            MusicItem blindsMusic = new MusicItem(new MusicBean());
            blindsMusic.bean.setName("等你归来").setPath(media + "music/ec1a95364b792f8819d70a1e6e0a3baf.mp3").setClipStart(1).setClipEnd(235);
            this.items.add(new StyleItem("百叶窗", 7, "FF761B", blindsMusic));

            MusicItem threeDMusic = new MusicItem(new MusicBean());
            threeDMusic.bean.setName("归来是故乡").setPath(media + "music/f36a772e56c7d66f8ab568fbd147cd98.mp3").setClipStart(1).setClipEnd(228);
            this.items.add(new StyleItem("3D", 6, "BD10E0", threeDMusic));

            MusicItem swipeMusic = new MusicItem(new MusicBean());
            swipeMusic.bean.setName("不该用情").setPath(media + "music/52b9e01beea84c8ec449e53b4c2493f4.mp3").setClipStart(1).setClipEnd(205);
            this.items.add(new StyleItem("划动", 5, "4854DF", swipeMusic));

            bindViews(view);
        }

        /**
         * The 64 by 100 dp cover size is converted to pixels for the device density before the
         * drawable is made.
         */
        private Drawable createCover(String color, int style) {
            int w = ConvertUtils.dp2px(64);
            int h = ConvertUtils.dp2px(100);
            Size size = new Size(w, h);
            return PlayerFacade.createGradientDrawable(color, style, null, ConvertUtils.dp2px(8), size);
        }

        private void bindViews(View view) {
            view.findViewById(R.id.iv_dialog_close).setOnClickListener(clickListener);

            musicList = view.findViewById(R.id.rv_music_list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            // Styles scroll sideways in one row.
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            musicList.setLayoutManager(layoutManager);

            // The adapter is handed the items list itself, so flag changes show after
            // notifyDataSetChanged.
            adapter = new MusicAdapter(R.layout.item_music_list, items);
            musicList.setAdapter(adapter);
        }

        void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        void show() {
            if (dialog != null) {
                dialog.show();
            }
        }

        class MusicAdapter extends BaseQuickAdapter<StyleItem, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

            MusicAdapter(int layoutResId, List<StyleItem> data) {
                super(layoutResId, data);
                this.setOnItemClickListener(this);
            }

            @Override
            protected void convert(BaseViewHolder helper, StyleItem item) {
                ((TextView) helper.getView(R.id.tv_item_name)).setText(item.title);
                // Each cover is rebuilt from the item's colour on every bind, always with style
                // argument 0, so covers differ only in colour.
                ImageView icon = helper.getView(R.id.iv_item_icon);
                icon.setSelected(item.selected);
                icon.setPadding(0, 0, 0, 0);

                View check = helper.getView(R.id.iv_selected);
                // The check mark shows only on the selected item.
                if (item.selected) {
                    check.setVisibility(View.VISIBLE);
                } else {
                    check.setVisibility(View.GONE);
                }
                icon.setImageDrawable(createCover(item.coverColor, 0));
            }

            /**
             * Tapping the current style does nothing. Otherwise the flags are swapped so only the
             * tapped item is selected, and its style and song are applied. The whole list is then
             * redrawn so the old check mark disappears, and the picker closes.
             */
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                StyleItem clicked = getData().get(position);
                if (selected == clicked) return;

                selected.selected = false;
                selected = clicked;
                clicked.selected = true;

                applyStyle(clicked);
                notifyDataSetChanged();
                MusicPickerDialog.this.dismiss();
            }
        }
    }
}
