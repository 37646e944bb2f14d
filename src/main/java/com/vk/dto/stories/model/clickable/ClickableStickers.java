/*
 * Builds a story's tappable zones from the API's JSON and keeps them with the canvas size their
 * corners are measured on. parse keeps only poll and question zones and passes them to the
 * constructor, which copies the list. addStickers appends to that copy, and getStickers returns
 * the same list, so callers see later additions.
 */
package com.vk.dto.stories.model.clickable;

import com.vk.dto.polls.Poll;
import com.vk.dto.stories.model.actions.ActionPoll;
import com.vk.dto.stories.model.actions.ActionQuestion;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The tappable zones of a story, on a canvas of the given size. */
public class ClickableStickers implements Serializable {
    private final int canvasWidth;
    private final int canvasHeight;
    private final List<ClickableSticker> stickers;

    public ClickableStickers(int canvasWidth, int canvasHeight, List<ClickableSticker> stickers) {
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        // The copy keeps addStickers from changing the caller's list.
        this.stickers = new ArrayList<>(stickers);
    }

    /** As the API gives them: the canvas' original_width and original_height, and each zone's type and clickable_area (a poll's zone its poll, a question's its text, question_default_private and color). */
    public static ClickableStickers parse(JSONObject json) {
        List<ClickableSticker> stickers = new ArrayList<>();
        JSONArray items = json.optJSONArray("clickable_stickers");
        // A missing clickable_stickers array leaves the list empty.
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            List<ClickablePoint> points = new ArrayList<>();
            JSONArray area = item.optJSONArray("clickable_area");
            // A zone without clickable_area keeps an empty list of corners, and a corner that
            // lacks x or y reads it as 0.
            for (int j = 0; area != null && j < area.length(); j++) {
                points.add(new ClickablePoint(area.optJSONObject(j).optInt("x"), area.optJSONObject(j).optInt("y")));
            }
            JSONObject poll = item.optJSONObject("poll");
            // A "poll" zone without its poll object is dropped, as is every zone whose type is
            // neither poll nor question.
            if ("poll".equals(item.optString("type")) && poll != null) {
                stickers.add(new ClickablePoll(points, new ActionPoll(Poll.parse(poll))));
            } else if ("question".equals(item.optString("type"))) {
                // The API's colour comes without the "#" that parseColor needs, so the "#" is
                // added here; without a color key the button colour stays null.
                stickers.add(new ClickableQuestion(new ActionQuestion(item.optString("question"), item.optBoolean("question_default_private"),
                        item.has("color") ? (Integer) android.graphics.Color.parseColor("#" + item.optString("color")) : null), points));
            }
        }
        // Missing original_width or original_height read as 0.
        return new ClickableStickers(json.optInt("original_width"), json.optInt("original_height"), stickers);
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public List<ClickableSticker> getStickers() {
        return stickers;
    }

    public void addStickers(List<ClickableSticker> more) {
        stickers.addAll(more);
    }
}
