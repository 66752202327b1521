/*
 * Fakes playback against the wall clock, with no sound. While the player is STARTED, its media
 * time advances from startedAt, and a scheduled task stands in for the end of the stream.
 */
package javax.microedition.media;

import java.io.IOException;
import java.util.Vector;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.media.control.VolumeControl;

/**
 * Stand-in for the phone's audio player: no sound. It reads the size of the file behind the locator, keeps the
 * player states and the volume level, and tells its listeners "started", "stopped", "endOfMedia" (when the playing
 * time at 128 kbit/s has passed), "volumeChanged" and "closed", in order, on its own daemon thread.
 */
final class StubPlayer implements Player, VolumeControl {

    private static final long BYTES_PER_SECOND = 128000 / 8;

    private final String locator;
    private final Vector<PlayerListener> listeners = new Vector<PlayerListener>();
    private final ScheduledThreadPoolExecutor events;
    private int state = UNREALIZED;
    private long duration = TIME_UNKNOWN;
    private long mediaTime = 0;
    private long startedAt;
    private ScheduledFuture<?> endTask;
    private int endTaskId = 0;
    private int loopCount = 1;
    private int level = 100;
    private boolean muted = false;

    StubPlayer(String locator) {
        this.locator = locator;
        events = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "StubPlayer events");
                t.setDaemon(true);
                return t;
            }
        });
        events.setKeepAliveTime(1, TimeUnit.SECONDS);
        events.allowCoreThreadTimeOut(true);
    }

    public synchronized void realize() throws MediaException {
        checkNotClosed();
        if (state != UNREALIZED) {
            return;
        }
        long size;
        Connection c = null;
        try {
            c = Connector.open(locator, Connector.READ);
            if (c instanceof FileConnection) {
                FileConnection file = (FileConnection) c;
                size = file.exists() && !file.isDirectory() ? file.fileSize() : -1;
            } else if (c instanceof ContentConnection) {
                size = ((ContentConnection) c).getLength();
            } else {
                throw new MediaException("Cannot play " + locator);
            }
        } catch (IOException e) {
            throw new MediaException(e.toString());
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (IOException ignored) {
            }
        }
        if (size < 0) {
            throw new MediaException("Cannot read " + locator);
        }
        // Unlike a real player, which reads the length from the media, this stub guesses the
        // duration from the byte count at 16000 bytes per second: a 160000-byte file gives
        // 10000000 microseconds, or ten seconds.
        duration = size * 1000000L / BYTES_PER_SECOND;
        state = REALIZED;
    }

    public synchronized void prefetch() throws MediaException {
        checkNotClosed();
        if (state == UNREALIZED) {
            realize();
        }
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public synchronized void start() throws MediaException {
        checkNotClosed();
        if (state == STARTED) {
            return;
        }
        prefetch();
        if (mediaTime >= duration) {
            mediaTime = 0;
        }
        state = STARTED;
        startedAt = System.currentTimeMillis();
        scheduleEnd();
        send(PlayerListener.STARTED, Long.valueOf(mediaTime));
    }

    public synchronized void stop() throws MediaException {
        checkNotClosed();
        if (state != STARTED) {
            return;
        }
        mediaTime = currentTime();
        cancelEnd();
        state = PREFETCHED;
        send(PlayerListener.STOPPED, Long.valueOf(mediaTime));
    }

    public synchronized void deallocate() {
        checkNotClosed();
        if (state == STARTED) {
            mediaTime = currentTime();
            cancelEnd();
            state = PREFETCHED;
            send(PlayerListener.STOPPED, Long.valueOf(mediaTime));
        }
        if (state == PREFETCHED) {
            state = REALIZED;
        }
    }

    public synchronized void close() {
        if (state == CLOSED) {
            return;
        }
        cancelEnd();
        state = CLOSED;
        send(PlayerListener.CLOSED, null);
        events.shutdown();
    }

    public synchronized long setMediaTime(long now) throws MediaException {
        checkNotClosed();
        if (state == UNREALIZED) {
            throw new IllegalStateException("Player is unrealized");
        }
        mediaTime = Math.max(0, Math.min(now, duration));
        if (state == STARTED) {
            startedAt = System.currentTimeMillis();
            cancelEnd();
            scheduleEnd();
        }
        return mediaTime;
    }

    public synchronized long getMediaTime() {
        checkNotClosed();
        return state == STARTED ? currentTime() : mediaTime;
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized long getDuration() {
        checkNotClosed();
        return duration;
    }

    public synchronized String getContentType() {
        checkNotClosed();
        if (state == UNREALIZED) {
            throw new IllegalStateException("Player is unrealized");
        }
        // The content type is fixed in this stub, whatever the locator holds, whereas a real
        // player reports the type of its media.
        return "audio/mpeg";
    }

    public synchronized void setLoopCount(int count) {
        checkNotClosed();
        // Both cases throw IllegalArgumentException here, whereas the JSR-135 Player throws
        // IllegalStateException when setLoopCount is called while the player is started.
        if (count == 0 || state == STARTED) {
            throw new IllegalArgumentException("Bad loop count or player started");
        }
        loopCount = count;
    }

    public void addPlayerListener(PlayerListener playerListener) {
        checkNotClosed();
        if (playerListener != null && !listeners.contains(playerListener)) {
            listeners.addElement(playerListener);
        }
    }

    public void removePlayerListener(PlayerListener playerListener) {
        checkNotClosed();
        listeners.removeElement(playerListener);
    }

    public Control[] getControls() {
        checkRealized();
        return new Control[] {this};
    }

    public Control getControl(String controlType) {
        checkRealized();
        if (controlType == null) {
            throw new IllegalArgumentException("controlType is null");
        }
        if (controlType.equals("VolumeControl") || controlType.equals("javax.microedition.media.control.VolumeControl")) {
            return this;
        }
        return null;
    }

    // VolumeControl

    public synchronized void setMute(boolean mute) {
        if (muted != mute) {
            muted = mute;
            send(PlayerListener.VOLUME_CHANGED, this);
        }
    }

    public synchronized boolean isMuted() {
        return muted;
    }

    public synchronized int setLevel(int newLevel) {
        newLevel = Math.max(0, Math.min(100, newLevel));
        if (newLevel != level) {
            level = newLevel;
            send(PlayerListener.VOLUME_CHANGED, this);
        }
        return level;
    }

    public synchronized int getLevel() {
        return level;
    }

    // inner workings

    private long currentTime() {
        return Math.min(duration, mediaTime + (System.currentTimeMillis() - startedAt) * 1000L);
    }

    private void scheduleEnd() {
        final int taskId = ++endTaskId;
        long remaining = Math.max(0, (duration - mediaTime) / 1000L);
        endTask = events.schedule(new Runnable() {
            public void run() {
                endOfMedia(taskId);
            }
        }, remaining, TimeUnit.MILLISECONDS);
    }

    private void cancelEnd() {
        endTaskId++;
        if (endTask != null) {
            endTask.cancel(false);
            endTask = null;
        }
    }

    private synchronized void endOfMedia(int taskId) {
        if (state != STARTED || taskId != endTaskId) {
            return;
        }
        send(PlayerListener.END_OF_MEDIA, Long.valueOf(duration));
        if (loopCount == -1 || loopCount > 1) {
            if (loopCount > 1) {
                loopCount--;
            }
            mediaTime = 0;
            startedAt = System.currentTimeMillis();
            scheduleEnd();
            return;
        }
        endTask = null;
        mediaTime = duration;
        state = PREFETCHED;
    }

    private PlayerListener[] listenerArray() {
        PlayerListener[] targets = new PlayerListener[listeners.size()];
        listeners.copyInto(targets);
        return targets;
    }

    /** Queues an event for the listeners; the constants are passed as they are, so == comparisons hold. */
    private void send(final String event, final Object data) {
        final PlayerListener[] targets = listenerArray();
        if (targets.length == 0 || events.isShutdown()) {
            return;
        }
        events.execute(new Runnable() {
            public void run() {
                for (int i = 0; i < targets.length; i++) {
                    targets[i].playerUpdate(StubPlayer.this, event, data);
                }
            }
        });
    }

    private void checkNotClosed() {
        if (state == CLOSED) {
            throw new IllegalStateException("Player is closed");
        }
    }

    private void checkRealized() {
        checkNotClosed();
        if (state == UNREALIZED) {
            throw new IllegalStateException("Player is unrealized");
        }
    }
}
