package workout;

/**
 * One stage of an interval workout: its type (1 preparation, 2 work, 3 rest), its length, its
 * label and the set it belongs to.
 */
public final class LifecycleHandler {
    public final int type;
    public final long durationSeconds;
    public final String label;
    public final int setIndex;
    public final int totalSets;

    public LifecycleHandler(int type, long durationSeconds, String label, int setIndex, int totalSets) {
        this.type = type;
        this.durationSeconds = durationSeconds;
        this.label = label;
        this.setIndex = setIndex;
        this.totalSets = totalSets;
    }
}
