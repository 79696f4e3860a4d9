/*
 * Wraps one MusicBean and works out where its audio is stored on the device: the file name comes
 * from the bean's path, the local path is the download directory plus "/" plus that name, and the
 * item counts as downloaded when a file exists there; a null bean gives null paths and false.
 */
package com.hm.sprout.module.music;

import com.hm.sprout.module.music.model.MusicBean;
import com.hm.sprout.util.AppStoreHelper;

import java.io.File;

/**
 * note: 歌曲实体+辅助类
 */
public class MusicItem {
    public MusicBean bean;

    public MusicItem(MusicBean bean) {
        this.bean = bean;
    }

    public String getFileName() {
        return bean == null ? null : AppStoreHelper.extractFileName(bean.getPath());
    }

    public String getLocalPath() {
        return bean == null ? null : AppStoreHelper.getDownloadDir() + "/" + AppStoreHelper.extractFileName(bean.getPath());
    }

    public boolean isDownloaded() {
        return bean != null && new File(getLocalPath()).exists();
    }
}
