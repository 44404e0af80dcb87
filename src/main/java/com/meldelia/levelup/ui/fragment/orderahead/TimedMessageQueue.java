package com.meldelia.levelup.ui.fragment.orderahead;

import rx.Observable;

import java.util.List;
import java.util.Locale;

/**
 * Message queue that controls both the order and duration of shown messages.
 */
public final class TimedMessageQueue {

    /**
     * Used to keep track of the next message to be returned.
     */
    private int index;

    /**
     * The list of messages to be displayed sequentially.
     */
    private List<ProcessingMessage> messages;

    /**
     * What to do once all of the messages have been exhausted.
     */
    private final int repeatMode;

    /**
     * Creates a new TimedMessageQueue.
     *
     * @param messages to be displayed
     * @param durations of the corresponding messages - must be equal in length to the length of
     *         the first argument
     * @param repeatMode what to do after the final message has been returned
     */
    @SuppressWarnings({
            "unchecked", "rawtypes"
    })
    public TimedMessageQueue(final String[] messages,
                             final List<Integer> durations,
                             final int repeatMode) {

        // Messages and durations are paired by position, so a length mismatch is rejected before
        // any pairing happens.
        if (messages.length != durations.size()) {
            throw new IllegalArgumentException(
                    String.format(Locale.US, "TimedMessageQueue: message array length %d does not "
                                    + "match message duration array length %d.", messages.length,
                            durations.size()));
        }

        // advance handles 0 (stop), 1 (hold the last message) and 2 (loop). Any other value
        // behaves like 1.
        this.repeatMode = repeatMode;

        // Pair each message with its duration and block until the resulting list is available.
        this.messages = Observable.zip(Observable.from(messages), Observable.from(durations),
                ProcessingMessage::new).toList().toBlocking().single();
    }

    /**
     * @return {@code true} if the queue has a message available, {@code false} if there are none
     */
    public final boolean hasNext() {
        // An empty list is never available. In modes 1 and 2 the index never passes the last
        // message, so this stays true; only mode 0 runs out.
        return this.index < this.messages.size();
    }

    /**
     * Returns the next message in the queue. Call {@link #hasNext()} first to make sure more
     * messages are available.
     *
     * @return a {@link ProcessingMessage} of the next message with its display duration
     */
    public final ProcessingMessage next() {
        // Calling this after hasNext returns false fails inside List.get.
        final ProcessingMessage message = this.messages.get(this.index);

        advance();

        return message;
    }

    /**
     * Advance the message queue to the next message.
     */
    private void advance() {
        // With 3 messages the indexes go 0, 1, 2. After that, mode 0 moves to 3 (exhausted), mode
        // 1 stays at 2, and mode 2 goes back to 0.
        if (this.index < this.messages.size() - 1) {
            this.index++;
        } else {
            switch (this.repeatMode) {
                case 0:
                    // Don't repeat.
                    this.index++;
                    break;
                case 1:
                    // Noop. We stay on the last message for all eternity.
                    break;
                case 2:
                    // Endless loop.
                    this.index = 0;
                    break;
                default:
            }
        }
    }
}
