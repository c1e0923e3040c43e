package com.google.android.exoplayer2.source.dash;

import j5.r;

import java.util.List;

import k5.f0_2;
import k5.m0_2;

import o3.r1_2;

import p3.t1_2;

import s4.j_2;

/** A {@link j_2} for DASH manifest-defined content. */
public interface DashChunkSource extends j_2 {

    /** Factory for {@link DashChunkSource}s. */
    interface Factory {

        /** Creates a new {@link DashChunkSource}. */
        DashChunkSource createChunkSource(f0_2 manifestLoaderErrorThrower,
                                          u4.c_2 manifest, t4.b_2 baseUrlExclusionList, int periodIndex, int[] adaptationSetIndices,
                                          r trackSelection, int trackType, long elapsedRealtimeOffsetMs,
                                          boolean enableEventMessageTrack, List<r1_2> closedCaptionFormats,
                                          e_2.c_2 playerEmsgCallback, m0_2 transferListener, t1_2 playerId);
    }

    /**
     * Updates the manifest.
     *
     * @param manifest The updated manifest.
     * @param periodIndex The index of the corresponding period in the updated manifest.
     */
    void updateManifest(u4.c_2 manifest, int periodIndex);

    /** Updates the track selection. */
    void updateTrackSelection(r trackSelection);

}
