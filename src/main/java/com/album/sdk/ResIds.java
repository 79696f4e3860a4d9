package com.album.sdk;

import com.hm.sprout.R;

/**
 * String ids the SDK reads (values/strings_sdk.xml): the effect names and the export error texts.
 */
public final class ResIds {

    public static final int hmsdk_malbum = R.string.hmsdk_malbum;
    public static final int hmsdk_malbum_open = R.string.hmsdk_malbum_open;
    public static final int hmsdk_malbum_energy = R.string.hmsdk_malbum_energy;
    public static final int hmsdk_malbum_paint = R.string.hmsdk_malbum_paint;
    public static final int hmsdk_malbum_memory = R.string.hmsdk_malbum_memory;
    public static final int hmsdk_malbum_slide = R.string.hmsdk_malbum_slide;
    public static final int hmsdk_malbum_roll3d = R.string.hmsdk_malbum_roll3d;
    public static final int hmsdk_malbum_jalousie = R.string.hmsdk_malbum_jalousie;
    public static final int hmsdk_malbum_curtain3d = R.string.hmsdk_malbum_curtain3d;

    public static final int hmsdk_state_error = R.string.hmsdk_state_error;
    public static final int hmsdk_production_cancel = R.string.hmsdk_production_cancel;
    public static final int hmsdk_video_encoder_error = R.string.hmsdk_video_encoder_error;
    public static final int hmsdk_audio_encoder_error = R.string.hmsdk_audio_encoder_error;
    public static final int hmsdk_bg_video_encoder_error = R.string.hmsdk_bg_video_encoder_error;
}
