/*
 * Java proxy for a configuration object that lives on the Go side of the gomobile bridge; each
 * getter and setter is a native call on the object identified by refnum. Seq.trackGoRef ties that
 * Go object's lifetime to this proxy, and incRefnum adds a reference when Java hands it across.
 * NodeGo creates one, sets its fields and passes it to Mobile.registerConfig.
 */
package mobile;

import go.Seq;

import java.util.Arrays;

public final class ConfigType implements Seq.Proxy {
	static {
		// Forces Mobile's static initializer, which prepares Seq and runs the native _init, before
		// any native method here can run.
		Mobile.touch();
	}
	
	/**
	 * Handle of the Go object, fixed for the life of this proxy.
	 */
	private final int refnum;
	
	@Override public final int incRefnum() {
      Seq.incGoRef(refnum, this); // Java is holding a reference to this object
      return refnum;
    }

	/**
	 * Wraps an existing handle instead of creating a new Go object, and registers it for tracking.
	 */
	ConfigType(int refnum) {
      this.refnum = refnum;
      Seq.trackGoRef(refnum, this);
    }

    public ConfigType() {
      // __New allocates a fresh Go object and returns its handle.
      this.refnum = __New();
      Seq.trackGoRef(refnum, this);
    }
    
    private static native int __New();

	public final native String getChainEnv();
	public final native void setChainEnv(String v);

	public final native String getRootDir();
	public final native void setRootDir(String v);

	public final native String getMainNodeHost();
	public final native void setMainNodeHost(String v);

	public final native long getMainNodePort();
	public final native void setMainNodePort(long v);

	public final native boolean getDebug();
	public final native void setDebug(boolean v);

	/**
	 * Reads every field from the Go side, so proxies for distinct Go objects are equal when all
	 * five values match; a null string matches only null.
	 */
	@Override public boolean equals(Object o) {
        if (o == null || !(o instanceof ConfigType)) {
            return false;
        }
        ConfigType that = (ConfigType)o;
		String chainEnv1 = this.getChainEnv();
        String chainEnv2 = that.getChainEnv();
        if (chainEnv1 == null) {
            if (chainEnv2 != null) {
                return false;
            }
        } else if (!chainEnv1.equals(chainEnv2)) {
			return false;
		}
		String rootDir1 = this.getRootDir();
        String rootDir2 = that.getRootDir();
        if (rootDir1 == null) {
            if (rootDir2 != null) {
                return false;
            }
        } else if (!rootDir1.equals(rootDir2)) {
			return false;
		}
		String mainNodeHost1 = this.getMainNodeHost();
        String mainNodeHost2 = that.getMainNodeHost();
        if (mainNodeHost1 == null) {
            if (mainNodeHost2 != null) {
                return false;
            }
        } else if (!mainNodeHost1.equals(mainNodeHost2)) {
			return false;
		}
		if (this.getMainNodePort() != that.getMainNodePort()) {
			return false;
		}
		if (this.getDebug() != that.getDebug()) {
			return false;
		}
		return true;
    }

	/**
	 * Hashes the same five values that equals compares, so equal proxies hash equal; the port and
	 * flag are boxed as Long and Boolean.
	 */
	@Override public int hashCode() {
        return Arrays.hashCode(new Object[]{this.getChainEnv(), this.getRootDir(), this.getMainNodeHost(), this.getMainNodePort(), this.getDebug()});
    }

	/**
	 * A comma follows every field, including the last, so output ends like "Debug:false,}".
	 */
	@Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("ConfigType").append("{");
		b.append("ChainEnv:").append(this.getChainEnv()).append(",");
        b.append("RootDir:").append(this.getRootDir()).append(",");
        b.append("MainNodeHost:").append(this.getMainNodeHost()).append(",");
        b.append("MainNodePort:").append(this.getMainNodePort()).append(",");
        b.append("Debug:").append(this.getDebug()).append(",");
        return b.append("}").toString();
    }
}
