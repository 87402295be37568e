package modes;

/**
 * Maps a stored mode (1 timer, 2 stopwatch, 3 workout) to its position among the modes.
 */
public final class ModeIndex {
    public static int ordinal(int mode) {
        return mode - 1;
    }
}
