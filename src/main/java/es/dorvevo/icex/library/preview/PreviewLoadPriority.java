package es.dorvevo.icex.library.preview;

/**
 * The priority of a preview load: memory pre-caching before disk pre-caching, and within a reason
 * the earlier priorities of a run first. A lower priority runs first.
 */
public class PreviewLoadPriority implements Comparable<PreviewLoadPriority> {

    public enum LoadReason {
        MEMORY_PRE_CACHE,
        DISK_PRE_CACHE
    }

    public final LoadReason reason;
    public final int order;

    public PreviewLoadPriority(LoadReason reason, int order) {
        this.reason = reason;
        this.order = order;
    }

    @Override
    public int compareTo(PreviewLoadPriority other) {
        if (reason != other.reason) {
            // Reasons compare by declaration order, so MEMORY_PRE_CACHE runs before
            // DISK_PRE_CACHE.
            return reason.compareTo(other.reason);
        }
        // Compares explicitly rather than subtracting, so order values far apart cannot overflow.
        return order < other.order ? -1 : (order == other.order ? 0 : 1);
    }

    public static class PreviewLoadPriorityGenerator {

        private final LoadReason _reason;
        private int _next = 0;

        public PreviewLoadPriorityGenerator(LoadReason reason) {
            _reason = reason;
        }

        /**
         * Synchronized so that concurrent callers get distinct orders: 0, 1, 2 and so on.
         */
        public synchronized PreviewLoadPriority next() {
            return new PreviewLoadPriority(_reason, _next++);
        }
    }
}
