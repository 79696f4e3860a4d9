/*
 * Fills the activity's three view fields by looking up each id in source, failing when a required
 * view is missing, and clears those fields again in unbind.
 */
package com.hm.sprout.module.music;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hm.sprout.R;

public class MusicListActivity_ViewBinding implements Unbinder {
  private MusicListActivity target;

  public MusicListActivity_ViewBinding(MusicListActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.llLocalMusicSelect = Utils.findRequiredView(source, R.id.llLocalMusicSelect, "field 'llLocalMusicSelect'");
    target.rvMusicList = Utils.findRequiredViewAsType(source, R.id.rvMusicList, "field 'rvMusicList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MusicListActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.llLocalMusicSelect = null;
    target.rvMusicList = null;
  }
}
