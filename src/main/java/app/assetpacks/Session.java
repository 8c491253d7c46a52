package app.assetpacks;

/**
 * A download session of one pack for an app version.
 */
public final class Session {
    public final int sessionId;
    public final int appVersionCode;
    public final PackState packState;

    /**
     * The pack state is held, not copied, so status changes on it show through the session.
     */
    public Session(int sessionId, int appVersionCode, PackState packState) {
        this.sessionId = sessionId;
        this.appVersionCode = appVersionCode;
        this.packState = packState;
    }
}
