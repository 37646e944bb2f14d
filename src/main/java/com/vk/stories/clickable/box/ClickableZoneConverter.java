/*
 * Turns a ClickableZone into the matching ClickableSticker subtype. toSticker first works out the
 * sticker's polygon. If the zone has its own points, they are scaled and then mapped through the
 * matrix. If not, the points given to the constructor are scaled only. The action's runtime type
 * then picks the sticker class to build. An unknown action type is logged and gives null.
 */
package com.vk.stories.clickable.box;

import android.graphics.Matrix;
import android.graphics.PointF;

import com.vk.core.util.DebugUtils;
import com.vk.dto.stories.model.actions.ActionApp;
import com.vk.dto.stories.model.actions.ActionHashtag;
import com.vk.dto.stories.model.actions.ActionLink;
import com.vk.dto.stories.model.actions.ActionMarketItem;
import com.vk.dto.stories.model.actions.ActionMention;
import com.vk.dto.stories.model.actions.ActionPlace;
import com.vk.dto.stories.model.actions.ActionPoll;
import com.vk.dto.stories.model.actions.ActionQuestion;
import com.vk.dto.stories.model.actions.StickerAction;
import com.vk.dto.stories.model.clickable.ClickableApp;
import com.vk.dto.stories.model.clickable.ClickableGeo;
import com.vk.dto.stories.model.clickable.ClickableHashtag;
import com.vk.dto.stories.model.clickable.ClickableLink;
import com.vk.dto.stories.model.clickable.ClickableMarketItem;
import com.vk.dto.stories.model.clickable.ClickableMention;
import com.vk.dto.stories.model.clickable.ClickablePoint;
import com.vk.dto.stories.model.clickable.ClickablePoll;
import com.vk.dto.stories.model.clickable.ClickableQuestion;
import com.vk.dto.stories.model.clickable.ClickableSticker;
import com.vk.dto.stories.model.web.ClickableZone;

import java.util.ArrayList;
import java.util.List;

public final class ClickableZoneConverter {
    private final Matrix matrix;
    private final PointF[] points;
    private final float scale;

    public ClickableZoneConverter(PointF[] points, Matrix matrix, float scale) {
        this.points = points;
        this.matrix = matrix;
        this.scale = scale;
    }

    /**
     * Fallback outline built from the constructor's points. The matrix is not applied here, only
     * the scale with rounding. For example, with scale 1.5, the point (7, 3) becomes
     * (Math.round(10.5), Math.round(4.5)) = (11, 5).
     */
    private final List<ClickablePoint> scaledPoints() {
        PointF[] points = this.points;
        ArrayList arrayList = new ArrayList(points.length);
        for (PointF pointF : points) {
            arrayList.add(new ClickablePoint(Math.round(pointF.x * this.scale), Math.round(pointF.y * this.scale)));
        }
        return arrayList;
    }

    /**
     * Scales each point, then maps it through the matrix and rounds it back to int coordinates.
     * The scale is applied before the matrix, so the matrix works in scaled units.
     */
    private final List<ClickablePoint> transformPoints(List<ClickablePoint> list) {
        // Interleaved x/y coordinates as expected by Matrix.mapPoints
        float[] coords = new float[(list.size() * 2)];
        // Both loops use the input size, so the result has exactly one point per input point, in
        // the same order.
        int size = list.size();
        for (int i = 0; i < size; i++) {
            coords[i * 2] = this.scale * ((float) list.get(i).getX());
            coords[(i * 2) + 1] = this.scale * ((float) list.get(i).getY());
        }
        this.matrix.mapPoints(coords);
        ArrayList points = new ArrayList(size);
        for (int i = 0; i < size; i++) {
            // Points are added with increasing indexes starting from zero, so add(i, ...) appends.
            points.add(i, new ClickablePoint(Math.round(coords[i * 2]), Math.round(coords[(i * 2) + 1])));
        }
        return points;
    }

    public final ClickableSticker toSticker(ClickableZone clickableZone) {
        StickerAction action = clickableZone.getAction();
        List<ClickablePoint> points = clickableZone.getPoints();
        // Only a null point list triggers the fallback. An empty list goes through transformPoints
        // and gives an empty outline, not the constructor's points.
        List<ClickablePoint> transformPoints = points != null ? transformPoints(points) : null;
        if (transformPoints == null) {
            transformPoints = scaledPoints();
        }
        if (action instanceof ActionHashtag) {
            return new ClickableHashtag(((ActionHashtag) action).getHashtag(), ((ActionHashtag) action).getStyle(), transformPoints);
        }
        if (action instanceof ActionMention) {
            ClickableMention.Companion companion = ClickableMention.Companion;
            ActionMention actionMention = (ActionMention) action;
            return ClickableMention.Companion.create(actionMention.getMention(), actionMention.getStyle(), transformPoints);
        } else if (action instanceof ActionPlace) {
            ActionPlace actionPlace = (ActionPlace) action;
            int placeId = actionPlace.getPlaceId();
            String style = actionPlace.getStyle();
            // Only places get a default style when the action has none. The other action types
            // pass their style through as is.
            if (style == null) {
                style = "blue";
            }
            return new ClickableGeo(placeId, style, transformPoints, actionPlace.getTitle(), actionPlace.getCategory());
        } else if (action instanceof ActionLink) {
            return new ClickableLink(((ActionLink) action).getLink(), ((ActionLink) action).getText(), transformPoints);
        } else if (action instanceof ActionQuestion) {
            return new ClickableQuestion((ActionQuestion) action, transformPoints);
        } else if (action instanceof ActionMarketItem) {
            return new ClickableMarketItem(((ActionMarketItem) action).getProduct(), ((ActionMarketItem) action).getLink(), ((ActionMarketItem) action).getType(), transformPoints);
        } else if (action instanceof ActionPoll) {
            return new ClickablePoll(transformPoints, (ActionPoll) action);
        } else {
            // ActionApp is checked last, after every other known action type.
            if (action instanceof ActionApp) {
                return new ClickableApp((ActionApp) action, transformPoints);
            }
            // Callers must handle a null result for any action type not matched above.
            DebugUtils.logError("Can't convert " + clickableZone.getActionType() + " to sticker");
            return null;
        }
    }
}
