package app.assetpacks;

/**
 * The states of a pack's download.
 */
public final class PackStatus {
    /**
     * The values run from 1 to 8, so 0 matches none of them.
     */
    public static final int PENDING = 1;
    public static final int DOWNLOADING = 2;
    public static final int TRANSFERRING = 3;
    public static final int COMPLETED = 4;
    public static final int FAILED = 5;
    public static final int CANCELED = 6;
    public static final int WAITING_FOR_WIFI = 7;
    public static final int NOT_INSTALLED = 8;

    private PackStatus() {
    }

    /** Completed, failed and canceled are final. */
    public static boolean isFinished(int status) {
        return status == COMPLETED || status == FAILED || status == CANCELED;
    }

    /** An update that would move a finished session to another status comes too late. */
    public static boolean isStaleUpdate(int currentStatus, int updateStatus) {
        // An update with the same finished status is not stale, so a repeated final update is
        // accepted.
        return isFinished(currentStatus) && updateStatus != currentStatus;
    }

    /** A download that has not finished yet can be canceled. */
    public static boolean isCancelable(int status) {
        // NOT_INSTALLED and the finished states can't be canceled.
        return status == PENDING || status == DOWNLOADING || status == TRANSFERRING
                || status == WAITING_FOR_WIFI;
    }
}
