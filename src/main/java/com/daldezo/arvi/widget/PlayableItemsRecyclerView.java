package com.daldezo.arvi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daldezo.arvi.widget.PlayableItemsContainer.PlaybackTriggeringState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * A RecyclerView that plays the most visible of its {@link PlayableItemViewHolder} rows (those
 * with a URL), one at a time, and pauses the others. It checks after each layout and scroll,
 * when playback is started and autoplay is on (both are, from the moment it is attached to a
 * window); a scroll starts playback only in the triggering scroll states, never while it settles.
 * Rows that leave the screen or are recycled give back their players.
 */
public class PlayableItemsRecyclerView extends RecyclerView {

    private static final Set<PlaybackTriggeringState> DEFAULT_TRIGGERING_STATES =
            EnumSet.of(PlaybackTriggeringState.IDLING, PlaybackTriggeringState.DRAGGING);

    /**
     * Its own copy, because setPlaybackTriggeringStates clears this set and must not empty the
     * shared default.
     */
    private final Set<PlaybackTriggeringState> triggeringStates = EnumSet.copyOf(DEFAULT_TRIGGERING_STATES);
    private final Runnable checkPlayback = new Runnable() {
        @Override
        public void run() {
            // Cleared before the check runs, so a layout or scroll caused by the check posts a new
            // one instead of being dropped.
            checkPosted = false;
            handleItemPlayback(canPlay());
        }
    };

    private boolean autoplayEnabled = true;
    private boolean playbackActive;
    /**
     * True while checkPlayback waits in the queue; many layout and scroll callbacks in one frame
     * post it only once.
     */
    private boolean checkPosted;

    public PlayableItemsRecyclerView(Context context) {
        super(context);
        init();
    }

    public PlayableItemsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayableItemsRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Holders of other types are ignored; playable rows give back their player when recycled.
        setRecyclerListener(new RecyclerListener() {
            @Override
            public void onViewRecycled(ViewHolder holder) {
                if (holder instanceof PlayableItemViewHolder) {
                    ((PlayableItemViewHolder) holder).release();
                }
            }
        });
    }

    // ----- playback control -----

    /** Plays the item most in view (when autoplay is on) and keeps doing so as the list scrolls. */
    public void startPlayback() {
        playbackActive = true;
        // Runs now and passes true, so the scroll state and the triggering states are not
        // consulted here.
        handleItemPlayback(true);
    }

    /** Stops every item's playback until {@link #startPlayback()} or {@link #onResume()}. */
    public void stopPlayback() {
        playbackActive = false;
        // All playable rows, including those with no URL, are stopped.
        for (PlayableItemViewHolder holder : playableHolders(false)) {
            holder.stop();
        }
    }

    /** The scroll states in which scrolling starts playback; none given means IDLING and DRAGGING. */
    public void setPlaybackTriggeringStates(PlaybackTriggeringState... states) {
        triggeringStates.clear();
        // Null or an empty array both restore IDLING and DRAGGING.
        if (states == null || states.length == 0) {
            triggeringStates.addAll(DEFAULT_TRIGGERING_STATES);
        } else {
            // A state given twice counts once.
            triggeringStates.addAll(Arrays.asList(states));
        }
    }

    /** On: plays the item most in view now; off: stops playback. On by default. */
    public void setAutoplayEnabled(boolean isAutoplayEnabled) {
        // Set before start or stop, since handleItemPlayback starts nothing while this is false.
        autoplayEnabled = isAutoplayEnabled;
        if (isAutoplayEnabled) {
            startPlayback();
        } else {
            stopPlayback();
        }
    }

    public boolean isAutoplayEnabled() {
        return autoplayEnabled;
    }

    /** From the host's onResume: starts playback again. */
    public void onResume() {
        startPlayback();
    }

    /** From the host's onPause: pauses every item. */
    public void onPause() {
        // Later layout and scroll checks still pause other rows but start nothing until playback
        // is started again.
        playbackActive = false;
        for (PlayableItemViewHolder holder : playableHolders(false)) {
            holder.pause();
        }
    }

    /** From the host's teardown: releases every item's player. */
    public void onDestroy() {
        playbackActive = false;
        releaseAll();
    }

    /** The row playing now, or null. */
    public PlayableItemViewHolder getPlayingViewHolder() {
        // The first playing row in child order; null when none plays.
        for (PlayableItemViewHolder holder : playableHolders(false)) {
            if (holder.isPlaying()) {
                return holder;
            }
        }
        return null;
    }

    // ----- RecyclerView hooks -----

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching turns playback on even after stopPlayback or onPause; the autoplay flag still
        // applies.
        playbackActive = true;
        postPlaybackCheck();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The flag is cleared with the callback; if it stayed true, no check would be posted after
        // the view is attached again.
        removeCallbacks(checkPlayback);
        checkPosted = false;
        // playbackActive is left as it is; onAttachedToWindow sets it again.
        releaseAll();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        postPlaybackCheck();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        postPlaybackCheck();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        postPlaybackCheck();
    }

    @Override
    public void onChildDetachedFromWindow(View child) {
        super.onChildDetachedFromWindow(child);
        // A row that leaves the screen gives back its player at once, before it is recycled.
        ViewHolder holder = getChildViewHolder(child);
        if (holder instanceof PlayableItemViewHolder) {
            ((PlayableItemViewHolder) holder).release();
        }
    }

    // ----- internals -----

    /** Checks in a later main-thread message, so that it never runs inside a layout pass. */
    private void postPlaybackCheck() {
        if (!checkPosted) {
            checkPosted = true;
            post(checkPlayback);
        }
    }

    private boolean canPlay() {
        PlaybackTriggeringState state;
        switch (getScrollState()) {
            case SCROLL_STATE_DRAGGING:
                state = PlaybackTriggeringState.DRAGGING;
                break;
            case SCROLL_STATE_SETTLING:
                // A settling scroll never plays, whatever triggering states were set.
                return false;
            // SCROLL_STATE_IDLE and any other value count as IDLING.
            default:
                state = PlaybackTriggeringState.IDLING;
                break;
        }
        return triggeringStates.contains(state);
    }

    /** Plays the most visible playable row (when allowed) and pauses every other one. */
    private void handleItemPlayback(boolean allowPlay) {
        List<PlayableItemViewHolder> holders = playableHolders(true);
        PlayableItemViewHolder best = null;
        // Starting at 0 means a row with no visible part is never chosen. Ties keep the earlier
        // child: fractions 0.6, 0.6, 0.3 pick the first.
        float bestFraction = 0f;
        for (PlayableItemViewHolder holder : holders) {
            float fraction = holder.visibleFraction(this);
            if (fraction > bestFraction) {
                best = holder;
                bestFraction = fraction;
            }
        }
        for (PlayableItemViewHolder holder : holders) {
            if (holder == best) {
                // A row already playing its current URL is not restarted. The best row is never
                // paused here, even when it may not play.
                if (allowPlay && autoplayEnabled && playbackActive && !holder.isPlayingCurrentUrl()) {
                    holder.start();
                }
            } else if (holder.isPlaying()) {
                holder.pause();
            }
        }
        // rows whose URL went empty while they played
        for (PlayableItemViewHolder holder : playableHolders(false)) {
            // All rows are checked, because rows without a URL are left out of the list above.
            if (!holder.isTrulyPlayable() && holder.hasPlayer()) {
                holder.release();
            }
        }
    }

    private void releaseAll() {
        for (PlayableItemViewHolder holder : playableHolders(false)) {
            holder.release();
        }
    }

    /** The attached playable rows; with {@code withUrlOnly}, only those that have something to play. */
    private List<PlayableItemViewHolder> playableHolders(boolean withUrlOnly) {
        List<PlayableItemViewHolder> holders = new ArrayList<>();
        // Only attached children, so rows held by the recycler but not on screen are never
        // touched.
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolder(getChildAt(i));
            if (holder instanceof PlayableItemViewHolder
                    && (!withUrlOnly || ((PlayableItemViewHolder) holder).isTrulyPlayable())) {
                holders.add((PlayableItemViewHolder) holder);
            }
        }
        return holders;
    }
}
