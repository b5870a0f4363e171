package events;

/**
 * A chat message to pass on to the Dart side.
 */
public final class ChatEvent {
    private final String message;

    /**
     * Kept as given; nothing checks message for null.
     */
    public ChatEvent(String message) {
        this.message = message;
    }

    public final String getMessage() {
        return this.message;
    }
}
