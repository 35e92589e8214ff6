// Part of the stand-in for the Go node (see ShadowMobile): a Robolectric shadow of the natives of
// mobile.ConfigType. Each handle gets its own shadow, which holds the config's fields.
package mobile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ConfigType.class)
public class ShadowConfigType {

    private String chainEnv;
    private String rootDir;
    private String mainNodeHost;
    private long mainNodePort;
    private boolean debug;

    @Implementation
    protected static int __New() {
        // Takes the next number from ShadowMobile's counter and makes no Go object, where the
        // generated class gets the refnum of a new Go object.
        return ShadowMobile.newRefnum();
    }

    @Implementation
    protected String getChainEnv() {
        return chainEnv;
    }

    @Implementation
    protected void setChainEnv(String v) {
        chainEnv = v;
    }

    @Implementation
    protected String getRootDir() {
        return rootDir;
    }

    @Implementation
    protected void setRootDir(String v) {
        rootDir = v;
    }

    @Implementation
    protected String getMainNodeHost() {
        return mainNodeHost;
    }

    @Implementation
    protected void setMainNodeHost(String v) {
        mainNodeHost = v;
    }

    @Implementation
    protected long getMainNodePort() {
        return mainNodePort;
    }

    @Implementation
    protected void setMainNodePort(long v) {
        mainNodePort = v;
    }

    @Implementation
    protected boolean getDebug() {
        return debug;
    }

    @Implementation
    protected void setDebug(boolean v) {
        debug = v;
    }
}
