/*
 * Shows the song list fetched from the server for a logged-in user, and hands the chosen song back
 * to the calling screen through setResult with "path" and "name" extras before finishing. initData
 * creates the disposables and the player, then either loads the list or shows the login dialog.
 * Tapping a row plays the song if its file is already in the download directory, or downloads it
 * there first and then plays it. The splice button returns an already downloaded song. Picking a
 * local file goes through a system content picker with request code 103, then PlayerFacade, then
 * PathHandler. currentPath keeps playMusic from rebuilding the source for the same file, and
 * onDestroy cancels the list request, detaches the download and releases the player.
 */
package com.hm.sprout.module.music;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import c.f.a.a.f0;
import c.f.a.a.j;
import c.f.a.a.r0.p;
import c.f.a.a.r0.r;
import c.f.a.a.s0.g0;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hm.sprout.R;
import com.hm.sprout.base.BaseActivity;
import com.hm.sprout.module.music.model.MusicBean;
import com.hm.sprout.module.music.model.MusicListResult;
import com.hm.sprout.network.RetrofitClient;
import com.hm.sprout.session.SessionManager;
import com.hm.sprout.util.AppStoreHelper;
import com.hm.sprout.util.LoadingDialog;
import com.hm.sprout.dialog.ConfirmDialog;
import app.player.PlayerFacade;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * note: 从远程接口拉取歌曲列表并显示，以及选择本地音乐库的歌曲列表
 */
public class MusicListActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.llLocalMusicSelect)
    View llLocalMusicSelect;
    @BindView(R.id.rvMusicList)
    RecyclerView rvMusicList;

    /**
     * Created once in the constructor and handed to the adapter by reference, so the items onNext
     * appends are the adapter's data.
     */
    private List<MusicItem> musicItems;
    private ConfirmDialog loginTipDialog;

    /**
     * Assigned in initData, so onDestroy's dispose call depends on initData having run.
     */
    private CompositeDisposable disposables;

    /**
     * Built once by initPlayer; playMusic and the row taps use it, and releasePlayer frees it.
     */
    private f0 player;

    /**
     * The last song download and its dialog; onDestroy lets go of the callback and closes the
     * dialog, so a download that ends later touches neither this screen nor its released player.
     */
    private com.android.a.b.b_2 downloadRequest;
    private ProgressDialog downloadDialog;

    /**
     * The last file path handed to the player; playMusic compares each new path against it.
     */
    private String currentPath; // 当前播放路径

    /**
     * Built with the no-argument Handler constructor while the activity is being constructed, so
     * it delivers messages on that thread's looper.
     */
    private PathHandler pathHandler = new PathHandler(); // 获取文件路径系统回调

    public MusicListActivity() {
        musicItems = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onPreCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a list request still in flight so its callbacks do not touch views after the
        // screen is gone.
        disposables.dispose();
        if (downloadRequest != null) {
            downloadRequest.a((com.android.a.c.a.a_2) null);
            downloadDialog.dismiss();
        }
        releasePlayer();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_music_list);
        ButterKnife.bind(this);
        ivBack.setOnClickListener(this);
        llLocalMusicSelect.setOnClickListener(this);
        // loginTipDialog must exist before initData, which shows it when no user is logged in.
        loginTipDialog = new ConfirmDialog(MusicListActivity.this);
    }

    @Override
    protected void initData() {
        // Must exist before loadMusicList subscribes, because onSubscribe adds the request to it.
        disposables = new CompositeDisposable();
        // 初始化player
        initPlayer();
        // 判断是否有登录
        if (SessionManager.getInstance().getUserInfo() != null) {
            //获取服务器给的音乐列表
            loadMusicList();
        } else {
            loginTipDialog.setTitle("未登录提示");
            loginTipDialog.setContent("未登录无法查看音乐列表，请去首页登陆哦~");
            loginTipDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 103 matches the request code used in onClick; a cancelled picker returns a code other
        // than RESULT_OK and nothing happens.
        if (resultCode == RESULT_OK && requestCode == 103) {// 选择了本地音乐
            LoadingDialog.showLoading(context, R.string.loading);
            // The loading dialog shown here is dismissed only when PathHandler receives its
            // message with what 999.
            PlayerFacade.requestFile(data.getData(), pathHandler);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.llLocalMusicSelect:
                // Limits the picker to openable content of any audio type.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("audio/*");
                startActivityForResult(intent, 103);
                break;
        }
    }

    /**
     * 歌曲列表适配器
     */
    class MusicAdapter extends BaseQuickAdapter<MusicItem, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {
        MusicAdapter(int layoutResId, List<MusicItem> data) {
            super(layoutResId, data);
            setOnItemClickListener(this);
        }

        private void setTextOrHide(TextView textView, String text) {
            // A null or empty text hides the view completely, so no blank line is left in the row.
            if (TextUtils.isEmpty(text)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                // The selected state is what lets a marquee-ellipsized TextView scroll long text.
                textView.setSelected(true);
                textView.setText(text);
            }
        }

        @Override
        protected void convert(BaseViewHolder holder, MusicItem item) {
            TextView tvSongName = holder.getView(R.id.tvSongName);
            TextView tvSinger = holder.getView(R.id.tvSinger);
            TextView tvDuration = holder.getView(R.id.tvDuration);
            TextView tvSplice = holder.getView(R.id.tvSplice);

            tvSongName.setSelected(true);
            setTextOrHide(tvSongName, item.bean.getName());
            // The duration string from the server is shown as it is, with no formatting.
            tvDuration.setText(item.bean.getDuration());
            // The splice button shows only when the local file exists; its listener below is set
            // on every bind but can only be tapped while visible.
            if (item.isDownloaded()) {// 已下载
                tvSplice.setVisibility(View.VISIBLE);
            } else {
                tvSplice.setVisibility(View.GONE);
            }
            tvSplice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same "path" and "name" extras as PathHandler, so the caller gets
                    // one result shape whether the song came from the list or from a local file.
                    Intent data = new Intent();
                    data.putExtra("path", item.getLocalPath());
                    data.putExtra("name", item.bean.getName());
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        }


        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // 播放音乐
            MusicItem item = getData().get(position);
            if (item.isDownloaded()) {// 已下载，播放
                // Tapping the same downloaded song again skips rebuilding the source, because
                // playMusic returns early on a repeated path, and only the player call on the next
                // line runs.
                playMusic(item.getLocalPath());
                player.b(!player.l());
            } else { // 未下载 先下载，再播放
                // When this check returns true, tapping a song that is not downloaded does
                // nothing.
                if (!com.android.a.b.c_2.a()) {
                    final ProgressDialog progressDialog = new ProgressDialog(mContext);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setTitle(R.string.is_downloading);
                    // Not cancelable, so only the failure or success callback (or onDestroy) closes
                    // this dialog.
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setMax(100);
                    progressDialog.setProgress(0);
                    progressDialog.show();
                    // Kept in a field so onDestroy can close it if the screen ends during the
                    // download.
                    downloadDialog = progressDialog;

                    com.android.a.b.b_2 request = com.android.a.b.c_2.a(mContext);
                    downloadRequest = request;
                    request.c(item.bean.getPath());
                    // The directory here and the file name on the next line are the same parts
                    // getLocalPath joins, so after success isDownloaded finds the file and
                    // playMusic gets the right path.
                    request.b(AppStoreHelper.getDownloadDir());
                    request.a(item.getFileName());
                    request.a(1);
                    request.a(1000L);
                    request.a(true);
                    request.a(new com.android.a.c.a.a_2() {
                        @Override
                        public void a(com.android.a.a_2 task, String errInfo) {
                            progressDialog.dismiss();
                            ToastUtils.showShort(getString(R.string.download_failed) + errInfo);
                        }

                        @Override
                        public void a(com.android.a.c.c.a_2 progress) {
                            // progress.a goes to the dialog unchanged, measured against the
                            // maximum of 100 set above.
                            progressDialog.setProgress(progress.a);
                        }

                        @Override
                        public void onSuccess(String filePath) {
                            progressDialog.dismiss();
                            // Rebinding the rows makes the splice button appear for the song that
                            // now exists on disk.
                            MusicAdapter.this.notifyDataSetChanged();
                            playMusic(item.getLocalPath());
                            player.b(!player.l());
                        }
                    });
                    request.a();
                }
            }
        }
    }


    private void playMusic(String path) {
        // Nothing happens before initPlayer has run or when the path is null.
        if (player != null && path != null) {
            if (path.equals(currentPath)) {
                return;
            }
            player.b(false);
            // currentPath is updated before the source is built, so a second call with this path
            // returns early at the check above.
            currentPath = path;
            p bandwidthMeter = new p();
            r dataSourceFactory = new r(context,
                    g0.a(context, context.getPackageName()), bandwidthMeter);
            c.f.a.a.o0.r mediaSource =
                    new c.f.a.a.o0.r.b_2(dataSourceFactory).a(Uri.parse("file://" + path));
            player.a(true);
            player.a(mediaSource);
            player.a(2000L);
        }
    }

    private void initPlayer() {
        // The guard keeps a second call from creating another player and dropping the first
        // without releasing it.
        if (player == null) {
            c.f.a.a.q0.c_2 trackSelector = new c.f.a.a.q0.c_2();
            player = j.a(context, trackSelector);
        }
    }

    /**
     * 加载音乐列表
     */
    private void loadMusicList() {
        // When offline only a toast shows: no loading dialog appears and no request is sent.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(R.string.network_error_tip);
            return;
        }
        LoadingDialog.showLoading(context, R.string.loading_data);
        RetrofitClient.getApiService().getMusicList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MusicListResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(MusicListResult musicListResult) {
                        if (LoadingDialog.isShowing()) {
                            LoadingDialog.dismissLoading();
                        }
                        // Code 0 means success; the songs are added to musicItems without clearing
                        // it first, and initData calls this method only once.
                        if (musicListResult.getCode() == 0) {// success
                            for (MusicBean bean : musicListResult.getData().getMusicList()) {
                                musicItems.add(new MusicItem(bean));
                            }
                            // The layout manager and adapter are set only here, so after a failed
                            // load the list stays empty.
                            rvMusicList.setLayoutManager(new LinearLayoutManager(context));
                            rvMusicList.setAdapter(new MusicAdapter(R.layout.view_item_music, musicItems));
                        } else {
                            if (!TextUtils.isEmpty(musicListResult.getMessage())) {
                                ToastUtils.showShort(musicListResult.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or server error shows a toast and closes the loading dialog;
                        // the list gets no adapter.
                        ToastUtils.showShort(R.string.network_server_abnormal);
                        if (LoadingDialog.isShowing()) {
                            LoadingDialog.dismissLoading();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void releasePlayer() {
        if (player != null) {
            player.i();
            player.n();
        }
    }


    /**
     * Receives the file path that PlayerFacade resolves for a picked audio file and returns it to
     * the caller.
     */
    class PathHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 999) {
                String musicPath = (String) msg.obj;
                // The name is the text after the last "/": "/sdcard/Music/song.mp3" gives
                // "song.mp3", and a path with no "/" gives lastIndexOf -1, start 0, and so the
                // whole string.
                String musicName = musicPath.substring(musicPath.lastIndexOf("/") + 1);
                LoadingDialog.dismissLoading();
                Intent data = new Intent();
                data.putExtra("path", musicPath);
                data.putExtra("name", musicName);
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

}
