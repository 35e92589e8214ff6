/*
 * Defines the node operations the app uses: configuration, connection and registration, chain and
 * validator status, balances and transfers, and creating, listing and voting on ideas. It also
 * holds two plain data classes, Transaction and Idea, that the list and lookup calls return. Every
 * method except registerConfig declares throws Exception, so callers must handle failures from the
 * underlying node.
 */
package io.bradatec.mobile.node;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

public interface NodeApi {

    /**
     * Takes the chain environment name and a directory for the node's local data; this is the only
     * method here with no checked exception.
     */
    void registerConfig(String chainEnv, String rootDir);

    String getNodeAddress() throws Exception;

    long getBlockHeight() throws Exception;

    long getRound() throws Exception;

    long getMyValidatorPower() throws Exception;

    long getTotalValidatorPower() throws Exception;

    boolean isValidator() throws Exception;

    long getPeersSize() throws Exception;

    boolean isConnected() throws Exception;

    String getPeers() throws Exception;

    String getNodeName() throws Exception;

    /**
     * Returns a string from the node; NodeGo passes the three arguments to the native call
     * unchanged and in this order.
     */
    String register(String accountName, String studentId, String passphrase) throws Exception;

    void resetBlockchainLocale() throws Exception;

    void connect(String account, String password) throws Exception;

    void disconnect() throws Exception;

    List<String> getAccounts() throws Exception;

    String getMyAccount() throws Exception;

    long getMyBalance() throws Exception;

    void send(String to, long amount) throws Exception;

    List<Idea> getIdeas() throws Exception;

    List<Idea> searchIdeas(String queryString) throws Exception;

    List<Transaction> getTransactions() throws Exception;

    /**
     * NodeGo numbers ideas from 1 up to the node's idea total.
     */
    Idea getIdea(int ideaNo) throws Exception;

    void upVoteIdea(int ideaNo) throws Exception;

    void downVoteIdea(int ideaNo) throws Exception;

    /**
     * Returns the number assigned to the new idea.
     */
    int newIdea(String title, String description) throws Exception;

    /**
     * Mutable record of one transfer with public fields; the six-argument constructor leaves block
     * and signer at their defaults.
     */
    class Transaction {
        public String hash;
        public Date date;
        public String from;
        public String to;
        public BigInteger amount;
        public String purpose;
        public long block;
        public String signer;

        public Transaction(String hash, Date date, String from, String to, BigInteger amount, String purpose) {
            this.hash = hash;
            this.date = date;
            this.from = from;
            this.to = to;
            this.amount = amount;
            this.purpose = purpose;
        }

        /**
         * The no-argument constructor lets Jackson create instances and fill the public fields in
         * NodeGo.getTransactions.
         */
        public Transaction() {
        }
    }

    /**
     * Snapshot of one idea; up and down hold entries split from comma-separated strings by NodeGo,
     * and the boxed fields allow null.
     */
    class Idea {
        public Long ideaNo;

        public String creator;

        public Date createdAt;

        public String title;

        public String description;

        public List<String> up;

        public List<String> down;

        public Integer upVotesCount;

        public Integer downVotesCount;

        public Idea(Long ideaNo, String creator, Date createdAt, String title, String description, List<String> up, List<String> down, Integer upVotesCount, Integer downVotesCount) {
            this.ideaNo = ideaNo;
            this.creator = creator;
            this.createdAt = createdAt;
            this.title = title;
            this.description = description;
            this.up = up;
            this.down = down;
            this.upVotesCount = upVotesCount;
            this.downVotesCount = downVotesCount;
        }
    }
}
