// Stand-in for the Go node behind package mobile, which can't be had here: a Robolectric shadow of
// mobile.Mobile's native methods, declared in src/test/resources/robolectric.properties. The chain
// and this device's node live in memory, and every answer is computed from the calls before it.
// It opens no connection: the daemon addresses that connect gets are only kept as peers.
package mobile;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Simulates the node with static state that every shadowed call shares and that carries over from
 * call to call until reset starts a fresh chain; the static initialiser runs reset once. Register
 * makes an account whose address is a SHA-256 of its name, contract and secret, and pays it its
 * opening balance from the chain account. Connect binds the node to that account only when the
 * password given equals that address; otherwise the node acts with an empty account and a zero
 * balance. While connected, height and round come from wall-clock time since reset, and disconnect
 * freezes the height. The entry points are synchronized on the class, so calls from several
 * threads see one state.
 */
@Implements(Mobile.class)
public class ShadowMobile {

    /** The chain's own account: made at its start, its one validator and holder of the supply. */
    static final String CHAIN_ACCOUNT = "chain";
    static final long SUPPLY = 1_000_000_000L;
    static final long VALIDATOR_POWER = 10;
    static final long OPENING_BALANCE = 1000;

    private static class Account {
        final String address;
        final String email;
        long balance;

        Account(String address, String email, long balance) {
            this.address = address;
            this.email = email;
            this.balance = balance;
        }
    }

    private static class Idea {
        final long no;
        final String creator;
        final long creationDate;
        final String title;
        final String description;
        final List<String> up = new ArrayList<>();
        final List<String> down = new ArrayList<>();

        Idea(long no, String creator, long creationDate, String title, String description) {
            this.no = no;
            this.creator = creator;
            this.creationDate = creationDate;
            this.title = title;
            this.description = description;
        }
    }

    private static int lastRefnum;

    // The chain.
    private static long genesis;
    private static Map<String, Account> accounts;
    private static Map<String, Long> validators;
    private static List<Map<String, Object>> transactions;
    private static List<Idea> ideas;

    // This device's node.
    private static ConfigType config;
    private static String moniker;
    private static String nodeAddress;
    private static String account;
    private static boolean connected;
    private static long localHeight;
    private static List<String> peers;

    static {
        reset();
    }

    /** Starts a new chain with a node that has neither registered nor connected. */
    public static synchronized void reset() {
        genesis = System.currentTimeMillis();
        accounts = new LinkedHashMap<>();
        accounts.put(CHAIN_ACCOUNT, new Account(derive(CHAIN_ACCOUNT), "", SUPPLY));
        validators = new LinkedHashMap<>();
        validators.put(CHAIN_ACCOUNT, VALIDATOR_POWER);
        transactions = new ArrayList<>();
        ideas = new ArrayList<>();
        config = null;
        moniker = "";
        nodeAddress = "";
        account = "";
        connected = false;
        localHeight = 0;
        peers = new ArrayList<>();
    }

    static synchronized int newRefnum() {
        return ++lastRefnum;
    }

    /** "0x" and 40 hex digits of the SHA-256 of the parts. */
    private static String derive(String... parts) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(String.join("\n", parts).getBytes(StandardCharsets.UTF_8));
            return "0x" + String.format("%064x", new BigInteger(1, digest)).substring(0, 40);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A block a second since the chain started; the first block is 1. */
    private static long chainHeight() {
        return 1 + (System.currentTimeMillis() - genesis) / 1000;
    }

    private static void transfer(String from, String to, long amount, String purpose) {
        accounts.get(from).balance -= amount;
        accounts.get(to).balance += amount;
        long date = System.currentTimeMillis();
        if (!transactions.isEmpty()) {
            // block times only move forward, so no two transactions share a date
            date = Math.max(date, (Long) transactions.get(transactions.size() - 1).get("date") + 1);
        }
        Map<String, Object> transaction = new LinkedHashMap<>();
        transaction.put("hash", derive(from, to, Long.toString(amount), Long.toString(date)).substring(2));
        transaction.put("date", date);
        transaction.put("from", from);
        transaction.put("to", to);
        transaction.put("amount", amount);
        transaction.put("purpose", purpose);
        transaction.put("block", chainHeight());
        transaction.put("signer", accounts.get(from).address);
        transactions.add(transaction);
    }

    private static Idea idea(long no) throws Exception {
        if (no < 1 || no > ideas.size()) {
            throw new Exception("no idea " + no);
        }
        return ideas.get((int) no - 1);
    }

    private static void vote(long no, boolean up) throws Exception {
        Idea idea = idea(no);
        if (idea.up.contains(account) || idea.down.contains(account)) {
            throw new Exception(account + " has already voted on idea " + no);
        }
        (up ? idea.up : idea.down).add(account);
    }

    @Implementation
    protected static synchronized void registerConfig(ConfigType cfg) {
        config = cfg;
    }

    @Implementation
    protected static synchronized String getNodeAddress() {
        return nodeAddress;
    }

    @Implementation
    protected static synchronized long getBlockHeight() {
        return connected ? chainHeight() : localHeight;
    }

    /** The consensus round at the current height: a new one starts every quarter second. */
    @Implementation
    protected static synchronized long getRound() {
        return connected ? (System.currentTimeMillis() - genesis) % 1000 / 250 : 0;
    }

    @Implementation
    protected static synchronized String getNodeName() {
        return moniker;
    }

    @Implementation
    protected static synchronized boolean isConnected() {
        return connected;
    }

    @Implementation
    protected static synchronized long getPeersSize() {
        return peers.size();
    }

    @Implementation
    protected static synchronized String getPeers() {
        return String.join(",", peers);
    }

    @Implementation
    protected static synchronized long getMyValidatorPower() {
        return validators.getOrDefault(account, 0L);
    }

    @Implementation
    protected static synchronized long getTotalValidatorPower() {
        return validators.values().stream().mapToLong(Long::longValue).sum();
    }

    @Implementation
    protected static synchronized boolean isValidator() {
        return validators.containsKey(account);
    }

    @Implementation
    protected static synchronized void disconnect() {
        localHeight = getBlockHeight();
        connected = false;
        peers = new ArrayList<>();
    }

    /**
     * The node's account becomes the named one when the address is the one register gave it.
     */
    @Implementation
    protected static synchronized void connect(String becontract, String password, String daemon, String wallet) {
        Account known = accounts.get(becontract);
        account = known != null && known.address.equals(password) ? becontract : "";
        peers = new ArrayList<>(Arrays.asList(daemon.split(",")));
        connected = true;
    }

    /**
     * Makes the account mkey, paid its opening balance by the chain, and names this node after it.
     */
    @Implementation
    protected static synchronized String register(String mkey, String becontract, String secret) throws Exception {
        if (mkey.isEmpty()) {
            throw new Exception("The account name is empty");
        }
        if (accounts.containsKey(mkey)) {
            throw new Exception("The account " + mkey + " already exists");
        }
        String address = derive(mkey, becontract, secret);
        accounts.put(mkey, new Account(address, becontract, 0));
        transfer(CHAIN_ACCOUNT, mkey, OPENING_BALANCE, "opening balance");
        moniker = mkey;
        nodeAddress = derive("node", mkey);
        return address;
    }

    @Implementation
    protected static synchronized void resetBlockchainLocale() {
        disconnect();
        localHeight = 0;
    }

    @Implementation
    protected static synchronized long getMyBalance() {
        return account.isEmpty() ? 0 : accounts.get(account).balance;
    }

    @Implementation
    protected static synchronized String getAllAccounts() {
        return String.join(",", accounts.keySet());
    }

    @Implementation
    protected static synchronized String getMyAccount() {
        return account;
    }

    @Implementation
    protected static synchronized void send(String to, long amount) throws Exception {
        if (!accounts.containsKey(to)) {
            throw new Exception("Unknown account " + to);
        }
        if (amount <= 0) {
            throw new Exception("The amount must be positive");
        }
        if (amount > getMyBalance()) {
            throw new Exception("The balance is too low");
        }
        transfer(account, to, amount, "transfer");
    }

    @Implementation
    protected static synchronized long getTotalIdeas() {
        return ideas.size();
    }

    @Implementation
    protected static synchronized IdeaGo getIdea(long no) throws Exception {
        Idea idea = idea(no);
        IdeaGo result = new IdeaGo();
        result.setIdeaNo(idea.no);
        result.setCreator(idea.creator);
        result.setCreationDate(idea.creationDate);
        result.setTitle(idea.title);
        result.setDescription(idea.description);
        result.setUp(String.join(",", idea.up));
        result.setDown(String.join(",", idea.down));
        result.setUpVotesCount(idea.up.size());
        result.setDownVotesCount(idea.down.size());
        return result;
    }

    @Implementation
    protected static synchronized void upVoteIdea(long no) throws Exception {
        vote(no, true);
    }

    @Implementation
    protected static synchronized void downVoteIdea(long no) throws Exception {
        vote(no, false);
    }

    @Implementation
    protected static synchronized String getAllTransactions() throws Exception {
        return new ObjectMapper().writeValueAsString(transactions);
    }

    @Implementation
    protected static synchronized long newIdea(String title, String description) {
        ideas.add(new Idea(ideas.size() + 1, account, System.currentTimeMillis() / 1000, title, description));
        return ideas.size();
    }
}
