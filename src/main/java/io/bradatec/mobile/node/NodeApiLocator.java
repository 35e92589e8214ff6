/*
 * Chooses the NodeApi implementation once, when this class is first initialized, and publishes it
 * in the static api field.
 */
package io.bradatec.mobile.node;

public class NodeApiLocator {

    /**
     * Set by the static initializer; if both candidates fail, initialization throws instead of
     * leaving it unset.
     */
    public static NodeApi api;

    static {
        // Class names are built from this package, so each candidate must be in the same package
        // and have a public no-argument constructor for newInstance.
        String packageName = NodeApiLocator.class.getPackage().getName();
        try {
            api = (NodeApi) NodeApiLocator.class.getClassLoader().loadClass(packageName + ".NodeGo").newInstance();
        } catch (Exception e) {
            // Any exception while loading or creating NodeGo falls through to this attempt with
            // NodeMock.
            try {
                api = (NodeApi) NodeApiLocator.class.getClassLoader().loadClass(packageName + ".NodeMock").newInstance();
            } catch (Exception e2) {
                // Only the NodeGo failure is reported and chained; the NodeMock failure e2 is
                // dropped.
                throw new RuntimeException("Unable to load node api: " + e, e);
            }
        }
    }
}
