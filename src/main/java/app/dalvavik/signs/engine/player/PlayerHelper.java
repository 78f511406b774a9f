/*
 * Small ExoPlayer helpers: one builds a player, one turns a raw resource id into a playable media
 * source, and an adapter gives empty versions of the listener callbacks. buildRawMediaSource opens
 * a RawResourceDataSource only to learn the URI it resolves. It then closes that source and passes
 * the URI to a progressive source built on a default data source factory.
 */
package app.dalvavik.signs.engine.player;

import android.content.Context;
import android.net.Uri;

import app.dalvavik.signs.App;
import app.dalvavik.signs.R;
import app.dalvavik.signs.util.ResourceUtils;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.util.Util;

public class PlayerHelper {

    /**
     * Adaptive track selection paired with a bandwidth meter lets the player choose tracks from
     * the bandwidth it measures.
     */
    public static SimpleExoPlayer createPlayer(Context context) {
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        return new SimpleExoPlayer.Builder(context)
                .setTrackSelector(new DefaultTrackSelector(context, videoTrackSelectionFactory))
                .setBandwidthMeter(new DefaultBandwidthMeter.Builder(context).build())
                .build();
    }

    public static MediaSource buildRawMediaSource(int resId) {
        Context context = App.getAppContext();
        // The user agent comes from the app name resource. This factory, not the raw data source
        // below, reads the media when the player loads it.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, ResourceUtils.getString(R.string.app_name)));
        DataSpec dataSpec = new DataSpec(RawResourceDataSource.buildRawResourceUri(resId));
        RawResourceDataSource rawResourceDataSource = new RawResourceDataSource(App.getAppContext());
        try {
            // A failure here is only printed, and getUri is still read afterwards.
            rawResourceDataSource.open(dataSpec);
        } catch (RawResourceDataSource.RawResourceDataSourceException e) {
            e.printStackTrace();
        }
        Uri uri = rawResourceDataSource.getUri();
        // Closed once the URI is read (close clears it), so the resource's file is not held.
        try {
            rawResourceDataSource.close();
        } catch (RawResourceDataSource.RawResourceDataSourceException e) {
            e.printStackTrace();
        }
        // The source is built from the URI the data source reported after opening, not from the
        // one placed in dataSpec.
        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
    }

    /**
     * Every method is empty, so a subclass overrides only the callbacks it needs and gets no
     * behavior for the rest.
     */
    public static class PlayerEventAdapter implements Player.EventListener {
        @Override
        public void onSeekProcessed() {

        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }
    }

}
