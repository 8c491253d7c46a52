/* Stand-in (stubs/) for the Google Play In-App Review library, which is not served here: no store is shown. */
package r4;

/** A listener for a finished task. */
public interface a_2 {

    void a(j_2 task);
}
