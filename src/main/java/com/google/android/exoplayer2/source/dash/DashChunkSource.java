package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.source.chunk.ChunkSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.List;

/** A {@link ChunkSource} for DASH manifest-defined content. */
public interface DashChunkSource extends ChunkSource {

    /** Factory for {@link DashChunkSource}s. */
    interface Factory {

        /** Creates a new {@link DashChunkSource}. */
        DashChunkSource createChunkSource(LoaderErrorThrower manifestLoaderErrorThrower,
                                          DashManifest manifest, BaseUrlExclusionList baseUrlExclusionList, int periodIndex, int[] adaptationSetIndices,
                                          ExoTrackSelection trackSelection, int trackType, long elapsedRealtimeOffsetMs,
                                          boolean enableEventMessageTrack, List<Format> closedCaptionFormats,
                                          PlayerEmsgHandler.PlayerTrackEmsgHandler playerEmsgHandler, TransferListener transferListener, PlayerId playerId);
    }

    /**
     * Updates the manifest.
     *
     * @param manifest The updated manifest.
     * @param periodIndex The index of the corresponding period in the updated manifest.
     */
    void updateManifest(DashManifest manifest, int periodIndex);

    /** Updates the track selection. */
    void updateTrackSelection(ExoTrackSelection trackSelection);

}
