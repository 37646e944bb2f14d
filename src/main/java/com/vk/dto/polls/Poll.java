package com.vk.dto.polls;

import android.util.SparseArray;

import com.vk.dto.user.UserProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A poll: its question and answers with their votes, the answers the user voted for, its kind
 * (anonymous, multiple choice, board), its end, and the friends shown as its voters.
 */
public class Poll implements Serializable {
    public static final Companion Companion = new Companion();

    private final int id;
    private final int ownerId;
    private final String question;
    private final int votesCount;
    private final boolean anonymous;
    private final boolean multiple;
    private final boolean board;
    private final boolean closed;
    private final long endDate;
    private final boolean canVote;
    private final List<PollOption> answers = new ArrayList<>();
    private final List<Integer> votedAnswerIds = new ArrayList<>();
    private final Set<Integer> selectedAnswerIds = new HashSet<>();
    private final ArrayList<UserProfile> friends = new ArrayList<>();
    private final int friendsRead;
    private final Owner owner;
    private final PollBackground background;
    private final String json;

    private Poll(JSONObject json, SparseArray<Owner> owners) {
        this.json = json.toString();
        id = json.optInt("id");
        ownerId = json.optInt("owner_id");
        question = json.optString("question");
        votesCount = json.optInt("votes");
        anonymous = json.optBoolean("anonymous");
        multiple = json.optBoolean("multiple");
        board = json.optBoolean("is_board");
        closed = json.optBoolean("closed");
        endDate = json.optLong("end_date");
        canVote = json.optBoolean("can_vote");
        JSONArray answersJson = json.optJSONArray("answers");
        for (int i = 0; answersJson != null && i < answersJson.length(); i++) {
            answers.add(PollOption.Companion.parse(answersJson.optJSONObject(i)));
        }
        JSONArray voted = json.optJSONArray("answer_ids");
        for (int i = 0; voted != null && i < voted.length(); i++) {
            votedAnswerIds.add(voted.optInt(i));
        }
        JSONArray friendsJson = json.optJSONArray("friends");
        for (int i = 0; friendsJson != null && i < friendsJson.length(); i++) {
            friends.add(new UserProfile(friendsJson.optJSONObject(i)));
        }
        friendsRead = friends.size();
        owner = owners != null ? owners.get(ownerId) : null;
        JSONObject backgroundJson = json.optJSONObject("background");
        background = backgroundJson == null ? null : PollBackground.parse(backgroundJson);
    }

    /** The poll as the API gave it. */
    public JSONObject toJSONObject() throws JSONException {
        return new JSONObject(json);
    }

    public static Poll parse(JSONObject json) {
        return new Poll(json, null);
    }

    public int getId() {
        return id;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public int ownerId() {
        return ownerId;
    }

    public String getQuestion() {
        return question;
    }

    public int getVotesCount() {
        return votesCount;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public boolean isBoard() {
        return board;
    }

    public boolean isClosed() {
        return closed;
    }

    /** The end in epoch seconds; 0 where the poll has no end. */
    public long endDate() {
        return endDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public boolean isExpired() {
        return endDate > 0 && endDate * 1000 < System.currentTimeMillis();
    }

    public boolean isFinished() {
        return closed || isExpired();
    }

    /** The user may vote: the server allows it, the user hasn't voted and the poll runs. */
    public boolean canVote() {
        return canVote && votedAnswerIds.isEmpty() && !isFinished();
    }

    public List<PollOption> getAnswers() {
        return answers;
    }

    public List<Integer> votedAnswerIds() {
        return votedAnswerIds;
    }

    /** The answers checked so far, before a multiple-choice vote is sent. */
    public Set<Integer> selectedAnswerIds() {
        return selectedAnswerIds;
    }

    public PollBackground getBackground() {
        return background;
    }

    public boolean hasBackground() {
        return background != null;
    }

    /** The largest share that an answer has, in percent. */
    public float maxPercent() {
        float max = 0;
        for (PollOption answer : answers) {
            max = Math.max(max, answer.percent());
        }
        return max;
    }

    /** A finished poll highlights its leading answers. */
    public boolean isLeaderHighlighted() {
        return isFinished();
    }

    public Owner owner() {
        return owner;
    }

    /** The friends shown as the poll's voters. */
    public List<UserProfile> itemList() {
        return friends;
    }

    /** The voters added to the poll after it was read: the API's next copy of the poll lacks them. */
    public List<UserProfile> retainedItems() {
        return new ArrayList<>(friends.subList(friendsRead, friends.size()));
    }

    public boolean hasRetainedItems() {
        return friends.size() > friendsRead;
    }

    public static final class Companion {
        public Poll parse(JSONObject json) {
            return Poll.parse(json);
        }

        public Poll parseWithOwners(JSONObject json, SparseArray<Owner> owners) {
            return new Poll(json, owners);
        }
    }
}
