package events;

/**
 * Asks the Dart side to show the VIP screen.
 */
public final class ShowVipEvent {
}
