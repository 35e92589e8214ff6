/*
 * Static entry points into the Go node library; every method except touch is native, and the class
 * cannot be instantiated. Initializing the class sets up Seq and then runs _init. Because of that,
 * a first call here, or a touch from ConfigType or IdeaGo, prepares the bridge beforehand.
 * Failures on the Go side surface as checked Exception.
 */
package mobile;

import go.Seq;

public abstract class Mobile {
	static {
		// Seq is initialized before _init so the bridge exists when the library sets itself up.
		Seq.touch();
		_init();
	}
	
	private Mobile() {}
	
	private static native void _init();
	
	/**
	 * Has no body; calling it only triggers the static initializer above.
	 */
	public static void touch() {}
	
	public static native void registerConfig(ConfigType cfg);
	public static native String getNodeAddress() throws Exception;
	public static native long getBlockHeight() throws Exception;
	public static native long getRound() throws Exception;
	public static native String getNodeName() throws Exception;
	public static native boolean isConnected() throws Exception ;
	public static native long getPeersSize() throws Exception;
	public static native String getPeers() throws Exception;
	public static native String getValidators() throws Exception;
	public static native long getMyValidatorPower() throws Exception;
	public static native long getTotalValidatorPower() throws Exception;
	public static native boolean isValidator() throws Exception;
	public static native void disconnect() throws Exception;
	/**
	 * NodeGo passes, in order, the account name, a second credential, a comma-separated list of
	 * http endpoints and an empty string.
	 */
	public static native void connect(String becontract, String password, String daemon, String wallet) throws Exception;
	public static native String register(String mkey, String becontract, String secret) throws Exception;
	public static native void resetBlockchainLocale() throws Exception;
	public static native long getBalance(String account) throws Exception;
	public static native long getMyBalance() throws Exception;
	/**
	 * Returns a comma-separated list; NodeGo drops its first entry and the caller's own account.
	 */
	public static native String getAllAccounts() throws Exception;
	public static native String getMyAccount() throws Exception;
	public static native String getMyAccountHex() throws Exception;
	public static native void send(String to, long amount) throws Exception;
	public static native long getTotalIdeas() throws Exception;
	/**
	 * Returns a proxy for the idea with that number; NodeGo requests numbers 1 through
	 * getTotalIdeas.
	 */
	public static native IdeaGo getIdea(long no) throws Exception;
	public static native void upVoteIdea(long no) throws Exception;
	public static native void downVoteIdea(long no) throws Exception;
	/**
	 * Returns JSON text that NodeGo parses into a list of Transaction.
	 */
	public static native String getAllTransactions() throws Exception;
	public static native long newIdea(String title, String description) throws Exception;
}
