/*
 * Runs a primary request and keeps a second in reserve, holding each one's state under a
 * caller-supplied lock and reporting to an optional parent coordinator. begin starts only the
 * first; its failure marks it failed and begins the second, and only a failure of the second goes
 * up to the parent. The answers to canSetImage and canNotifyStatusChanged switch from the first to
 * the second once firstState is failed. first and second must be assigned before any method is
 * called, as none of them checks for null.
 */
package image.request;

/**
 * Coordinates two requests, starting the second one when the first one fails.
 */
public final class ThumbnailRequestCoordinator implements RequestCoordinator, Request {

    /**
     * Monitor for every state method except isEquivalentTo, which reads the two requests without
     * it.
     */
    public final Object lock;

    /**
     * Stored as Object and cast at each use; null makes this coordinator its own root and turns
     * every parent check into true.
     */
    public final Object parent;

    // Request states: 1 running, 2 paused, 3 cleared, 4 succeeded, 5 failed.
    public int firstState = 3;
    public int secondState = 3;

    public volatile Request first;
    public volatile Request second;

    public ThumbnailRequestCoordinator(Object lock, RequestCoordinator parentCoordinator) {
        this.lock = lock;
        parent = parentCoordinator;
    }

    @Override
    public final boolean isComplete() {
        synchronized (lock) {
            return first.isComplete() || second.isComplete();
        }
    }

    @Override
    public final boolean canNotifyRequest(Request request) {
        synchronized (lock) {
            // The request argument is not consulted; only the parent decides, asked about this
            // coordinator.
            return (parent == null || ((RequestCoordinator) parent).canNotifyRequest(this));
        }
    }

    @Override
    public final boolean canSetImage(Request request) {
        synchronized (lock) {
            // The first request may set the image, and the second one only after the first failed.
            return (parent == null || ((RequestCoordinator) parent).canSetImage(this))
                    && (request.equals(first) || (firstState == 5 && request.equals(second)));
        }
    }

    @Override
    public final void clear() {
        synchronized (lock) {
            firstState = 3;
            first.clear();
            // The second is cleared only when it has left the cleared state, so an unstarted
            // fallback is not cleared.
            if (secondState != 3) {
                secondState = 3;
                second.clear();
            }
        }
    }

    @Override
    public final void onRequestFailed(Request request) {
        synchronized (lock) {
            // Any request other than second counts as the first; a repeated failure while the
            // second runs does not restart it.
            if (!request.equals(second)) {
                firstState = 5;

                // The first request failed; start the second one if it is not already running.
                if (secondState != 1) {
                    secondState = 1;
                    second.begin();
                }
                return;
            }

            // Example: the first fails, so the second starts with state 1; if it then fails, the
            // state becomes 5 and only now is the parent told.
            secondState = 5;

            // The second request failed as well; notify the parent.
            if (parent != null) {
                ((RequestCoordinator) parent).onRequestFailed(this);
            }
        }
    }

    @Override
    public final boolean isCleared() {
        synchronized (lock) {
            return firstState == 3 && secondState == 3;
        }
    }

    @Override
    public final boolean isEquivalentTo(Request request) {
        if (!(request instanceof ThumbnailRequestCoordinator)) {
            return false;
        }
        final ThumbnailRequestCoordinator other = (ThumbnailRequestCoordinator) request;
        return first.isEquivalentTo(other.first) && second.isEquivalentTo(other.second);
    }

    @Override
    public final boolean isResourceSet() {
        synchronized (lock) {
            return firstState == 4 || secondState == 4;
        }
    }

    @Override
    public final RequestCoordinator getRoot() {
        synchronized (lock) {
            return parent != null ? ((RequestCoordinator) parent).getRoot() : this;
        }
    }

    @Override
    public final boolean canNotifyStatusChanged(Request request) {
        synchronized (lock) {
            return (parent == null || ((RequestCoordinator) parent).canNotifyStatusChanged(this))
                    && isValidRequestForStatusChange(request);
        }
    }

    @Override
    public final void onRequestSuccess(Request request) {
        synchronized (lock) {
            // A request that matches neither leaves both states alone but still notifies the
            // parent.
            if (request.equals(first)) {
                firstState = 4;
            } else if (request.equals(second)) {
                secondState = 4;
            }

            if (parent != null) {
                ((RequestCoordinator) parent).onRequestSuccess(this);
            }
        }
    }

    @Override
    public final boolean isRunning() {
        synchronized (lock) {
            return firstState == 1 || secondState == 1;
        }
    }

    @Override
    public final void begin() {
        synchronized (lock) {
            // Starts only the first, and repeated begin calls while it runs do nothing; begin does
            // not resume a paused second.
            if (firstState != 1) {
                firstState = 1;
                first.begin();
            }
        }
    }

    @Override
    public final void pause() {
        synchronized (lock) {
            if (firstState == 1) {
                firstState = 2;
                first.pause();
            }
            if (secondState == 1) {
                secondState = 2;
                second.pause();
            }
        }
    }

    private boolean isValidRequestForStatusChange(Request request) {
        if (firstState != 5) {
            // Before the first fails only the first may report status; after that only the second,
            // and only once it succeeded or failed, so a second with state 1 gets false.
            return request.equals(first);
        }

        // The first state is only failed once the second request has been started.
        return request.equals(second) && (secondState == 4 || secondState == 5);
    }
}
