/*
 * Implements NodeApi on top of the native Mobile bindings, passing most calls straight through.
 * The Java side mainly reshapes results. It splits comma-separated account and voter strings into
 * lists, loads ideas one by one and orders them by net votes, and parses transaction JSON with
 * Jackson, ordering it newest first. It also converts IdeaGo proxies into NodeApi.Idea values.
 * registerConfig and connect hard-code the root hosts and their ports.
 */
package io.bradatec.mobile.node;

import android.support.annotation.NonNull;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import mobile.ConfigType;
import mobile.IdeaGo;
import mobile.Mobile;

public class NodeGo implements NodeApi {

    private static final String ROOT_HOST_1 = "203.0.113.81";
    private static final String ROOT_HOST_2 = "203.0.113.174";

    /**
     * Builds a native ConfigType that points at the first root host on port 10110 with debug off,
     * then hands it to the Go side.
     */
    @Override
    public void registerConfig(String chainEnv, String rootDir) {
        ConfigType config = new ConfigType();
        config.setChainEnv(chainEnv);
        config.setMainNodeHost(ROOT_HOST_1);
        config.setMainNodePort(10110);
        config.setRootDir(rootDir);
        config.setDebug(false);
        Mobile.registerConfig(config);
    }

    @Override
    public void disconnect() throws Exception {
        Mobile.disconnect();
    }

    @Override
    public String getNodeAddress() throws Exception {
        return Mobile.getNodeAddress();
    }

    @Override
    public String getPeers() throws Exception {
        // mask the known node address prefixes
        return Mobile.getPeers().replaceAll("203.0.113", "X.Y.Z")
                .replaceAll("203.0.113", "X.Y.Z")
                .replaceAll("203.0.113", "X.Y.Z")
                .replaceAll("203.0.113", "X.Y.Z");
    }

    @Override
    public String register(String accountName, String studentId, String passphrase) throws Exception {
        return Mobile.register(accountName, studentId, passphrase);
    }

    /**
     * The third native argument is a single string listing both root hosts as comma-separated http
     * endpoints on ports 10110 and 10210; the fourth is empty.
     */
    @Override
    public void connect(String accountName, String accountHash) throws Exception {
        Mobile.connect(accountName, accountHash, "http://" + ROOT_HOST_1 + ":10110," + "http://" + ROOT_HOST_2 + ":10210", "");
    }

    @Override
    public String getNodeName() throws Exception {
        return Mobile.getNodeName();
    }

    @Override
    public long getBlockHeight() throws Exception {
        return Mobile.getBlockHeight();
    }

    @Override
    public long getRound() throws Exception {
        return Mobile.getRound();
    }

    @Override
    public long getMyValidatorPower() throws Exception {
        return Mobile.getMyValidatorPower();
    }

    @Override
    public long getTotalValidatorPower() throws Exception {
        return Mobile.getTotalValidatorPower();
    }

    @Override
    public boolean isValidator() throws Exception {
        return Mobile.isValidator();
    }

    @Override
    public boolean isConnected() throws Exception {
        return Mobile.isConnected();
    }

    @Override
    public long getPeersSize() throws Exception {
        return Mobile.getPeersSize();
    }

    @Override
    public String getMyAccount() throws Exception {
        return Mobile.getMyAccount();
    }

    @Override
    public long getMyBalance() throws Exception {
        return Mobile.getMyBalance();
    }

    /**
     * Index 0 of the native list is dropped, then the caller's own account is removed by value,
     * first match only. For example, "x,alice,bob" with own account bob gives [alice]; an empty
     * native string splits to one empty entry, giving an empty list.
     */
    @Override
    public List<String> getAccounts() throws Exception {
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size, and
        // remove on it throws UnsupportedOperationException.
        List<String> allAccounts = new ArrayList<>(Arrays.asList(Mobile.getAllAccounts().split(",")));
        allAccounts.remove(0);
        allAccounts.remove(getMyAccount());
        return allAccounts;
    }

    @Override
    public void send(String to, long amount) throws Exception {
        Mobile.send(to, amount);
    }

    @Override
    public void resetBlockchainLocale() throws Exception {
        Mobile.resetBlockchainLocale();
    }

    @Override
    public List<Idea> getIdeas() throws Exception {
        // The long total is narrowed to int, and each idea costs one native call, numbered 1
        // through the total.
        int totalIdeas = (int) Mobile.getTotalIdeas();
        List<Idea> ideas = new ArrayList<>();
        for (int i = 0; i < totalIdeas; i++) {
            ideas.add(getIdea(i + 1));
        }
        // Orders ideas by net votes (up minus down), highest first. For example, 5 up/1 down (net
        // 4) against 2 up/0 down (net 2) gives 2 - 4 = -2, so the first idea sorts ahead. The sort
        // is stable, so ties keep number order.
        Collections.sort(ideas, new Comparator<Idea>() {
            @Override
            public int compare(Idea lhs, Idea rhs) {
                return (rhs.upVotesCount - rhs.downVotesCount) - (lhs.upVotesCount - lhs.downVotesCount);
            }
        });
        return ideas;
    }

    @Override
    public List<Idea> searchIdeas(String queryString) throws Exception {
        List<Idea> ideas = getIdeas();
        List<Idea> result = new ArrayList<>();
        // A null or empty query returns every idea. Otherwise an idea matches on a case-sensitive
        // substring in its title or description, and matches keep the net-vote order from
        // getIdeas.
        if (queryString == null || queryString.isEmpty()) {
            result.addAll(ideas);
        } else {
            for (Idea idea : ideas) {
                if (idea.title.contains(queryString) || idea.description.contains(queryString))
                    result.add(idea);
            }
        }
        return result;
    }

    @Override
    public List<Transaction> getTransactions() throws Exception {
        String transactions = Mobile.getAllTransactions();
        ObjectMapper mapper = new ObjectMapper();
        // The native result is a JSON array that Jackson maps onto Transaction's public fields.
        List<Transaction> result = mapper.readValue(transactions, new TypeReference<List<Transaction>>() {
        });
        // Negating the ascending date comparison puts the newest transaction first.
        Collections.sort(result, new Comparator<Transaction>() {
            @Override
            public int compare(Transaction lhs, Transaction rhs) {
                return -lhs.date.compareTo(rhs.date);
            }
        });
        return result;
    }

    @Override
    public Idea getIdea(int ideaNo) throws Exception {
        // The int number widens to the long the native call expects.
        return asIdea(Mobile.getIdea(ideaNo));
    }

    @NonNull
    private Idea asIdea(IdeaGo idea) {
        // The creation date arrives in seconds and is scaled to milliseconds for Date, so 1000
        // becomes 1000000. Voter strings become fixed-size lists, and an empty string gives one
        // empty entry; the vote counts are narrowed from long to int.
        return new NodeApi.Idea(idea.getIdeaNo(), idea.getCreator(), new Date(idea.getCreationDate() * 1000L), idea.getTitle(), idea.getDescription(), Arrays.asList(idea.getUp().split(",")), Arrays.asList(idea.getDown().split(",")), (int) idea.getUpVotesCount(), (int) idea.getDownVotesCount());
    }

    @Override
    public void upVoteIdea(int ideaNo) throws Exception {
        Mobile.upVoteIdea(ideaNo);
    }

    @Override
    public void downVoteIdea(int ideaNo) throws Exception {
        Mobile.downVoteIdea(ideaNo);
    }

    @Override
    public int newIdea(String title, String description) throws Exception {
        // The native idea number is narrowed from long to int.
        return (int)Mobile.newIdea(title, description);
    }

}
