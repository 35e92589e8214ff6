// Stand-in for gomobile's runtime class go.Seq, which comes with the Go node that can't be had
// here. It loads no native library: the node's objects are Robolectric shadows (stubs/test), which
// live exactly as long as their Java handles, so there is no Go-side reference count to keep.
package go;

public class Seq {

    /**
     * A Java handle to a Go object, known to Go by its refnum.
     */
    public interface Proxy {
        int incRefnum();
    }

    /**
     * Called from static initialisers so the runtime is set up first; there is nothing to set up.
     */
    public static void touch() {
    }

    /**
     * Registers a Java handle for a Go object.
     */
    public static void trackGoRef(int refnum, Proxy proxy) {
    }

    /**
     * Tells Go that Java holds one more reference to the object.
     */
    public static void incGoRef(int refnum, Proxy proxy) {
    }
}
