/*
 * Runnable that passes two int arguments to the listener of a video surface or renderer, and does
 * nothing if no listener is set.
 */
package app.media;

public final class ResultNotifier implements Runnable
{
    public final int kind;
    public final Object owner;
    public final int firstArg;
    public final int secondArg;

    public ResultNotifier(VideoSurface owner, int firstArg, int secondArg) {
        this.kind = 0;
        this.owner = owner;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    public ResultNotifier(VideoRenderer owner, int firstArg, int secondArg) {
        this.kind = 1;
        this.owner = owner;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                com.google.android.gms.internal.ads.a2_2 listener = ((VideoSurface) this.owner).listener;
                if (listener != null) {
                    ((com.google.android.gms.internal.ads.b2_2) listener).j(firstArg, secondArg);
                }
                return;
            }
            default: {
                com.google.android.gms.internal.ads.a2_2 listener = ((VideoRenderer) this.owner).listener;
                if (listener != null) {
                    ((com.google.android.gms.internal.ads.b2_2) listener).j(firstArg, secondArg);
                }
                return;
            }
        }
    }
}
