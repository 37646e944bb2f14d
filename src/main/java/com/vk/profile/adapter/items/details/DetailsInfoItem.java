/*
 * Models one profile information row and binds it: text with an optional line limit and color, an
 * optional subtitle and icon, a tap that runs the row's listener and then reports to community
 * statistics, and a long press that copies the text. Setters fill the item before binding. The
 * holder reads its fields on every bind and resets each view, so a recycled holder carries nothing
 * over.
 */
package com.vk.profile.adapter.items.details;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaza.lite.R;
import com.dalsaza.lite.ui.holder.RecyclerHolder;
import com.vk.core.ui.themes.VKThemeHelper;
import com.vk.core.util.ToastUtils;
import com.vk.im.ui.utils.ClipboardUtils;
import com.vk.profile.adapter.BaseInfoItem;
import com.vk.profile.e.CommunityScreenEvent;

/**
 * A row of a profile's information: an icon, a text and an optional second line; a tap runs its
 * listener and sends the row's statistics (block and element) for its owner; a copyable row copies
 * its text on a long press.
 */
public class DetailsInfoItem extends BaseInfoItem {
    private CharSequence text;
    private CharSequence subtitle;
    private int icon;
    private int textColorAttr;
    /**
     * Integer.MAX_VALUE means no limit; any other value also turns on end ellipsis in bind.
     */
    private int maxLines = Integer.MAX_VALUE;
    private boolean clickable;
    private boolean copyable;
    private View.OnClickListener onClickListener;
    private int ownerId;
    private String trackingName;
    /**
     * refId names the tapped element for statistics, trackingName the block and trackAction the
     * action.
     */
    private String refId;
    private String trackAction;

    /**
     * Subclasses can return another layout here; the view type and the holder both follow it, so
     * each layout gets its own holder type.
     */
    public int getLayoutId() {
        return R.layout.profile_details_item;
    }

    @Override
    public int getViewType() {
        return getLayoutId();
    }

    @Override
    public RecyclerHolder<?> createViewHolder(ViewGroup parent) {
        return new ViewHolder(parent, getLayoutId());
    }

    public CharSequence getText() { return text; }
    public void setText(CharSequence text) { this.text = text; }
    public CharSequence getSubtitle() { return subtitle; }
    public void setSubtitle(CharSequence subtitle) { this.subtitle = subtitle; }
    public int getIcon() { return icon; }
    public void setIcon(int icon) { this.icon = icon; }
    public int getTextColorAttr() { return textColorAttr; }
    public void setTextColorAttr(int textColorAttr) { this.textColorAttr = textColorAttr; }
    public int getMaxLines() { return maxLines; }
    public void setMaxLines(int maxLines) { this.maxLines = maxLines; }
    /**
     * A row counts as clickable when it is flagged or when it has a listener, so setting a
     * listener alone is enough.
     */
    public boolean getClickable() { return clickable || onClickListener != null; }
    public void setClickable(boolean clickable) { this.clickable = clickable; }
    public boolean getCopyable() { return copyable; }
    public void setCopyable(boolean copyable) { this.copyable = copyable; }
    public View.OnClickListener getOnClickListener() { return onClickListener; }
    public void setOnClickListener(View.OnClickListener onClickListener) { this.onClickListener = onClickListener; }
    public int getOwnerId() { return ownerId; }
    public void setOwnerId(int ownerId) { this.ownerId = ownerId; }
    public String getTrackingName() { return trackingName; }
    public void setTrackingName(String trackingName) { this.trackingName = trackingName; }
    public String getRefId() { return refId; }
    public void setRefId(String refId) { this.refId = refId; }
    public String getTrackAction() { return trackAction; }
    public void setTrackAction(String trackAction) { this.trackAction = trackAction; }

    /** Sends the row's tap to the community screen's statistics, when it names its element. */
    void track() {
        // Nothing is sent without an owner id and an element ref; the block and action may still
        // be null.
        if (ownerId == 0 || refId == null) return;
        CommunityScreenEvent tracker = new CommunityScreenEvent(ownerId);
        tracker.setBlock(trackingName);
        tracker.setElement(refId);
        tracker.setAction(trackAction);
        tracker.send();
    }

    public static class ViewHolder extends RecyclerHolder<DetailsInfoItem> {
        protected final ImageView iconView;
        protected final TextView titleView;
        protected final TextView subtitleView;
        private final ColorStateList defaultTitleColors;

        public ViewHolder(ViewGroup parent, int layoutRes) {
            super(layoutRes, parent);
            iconView = itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.title);
            // Colors are taken from the inflated layout so that bind can restore them when an item
            // has no color attribute.
            defaultTitleColors = titleView.getTextColors();
            subtitleView = itemView.findViewById(R.id.subtitle);
        }

        @Override
        public void bind(DetailsInfoItem item) {
            titleView.setText(item.text);
            titleView.setMaxLines(item.maxLines);
            titleView.setEllipsize(item.maxLines == Integer.MAX_VALUE ? null : TextUtils.TruncateAt.END);
            // Color attribute 0 means the default; resetting the color keeps a recycled holder
            // from showing a previous row's color.
            if (item.textColorAttr != 0) titleView.setTextColor(VKThemeHelper.resolveColor(item.textColorAttr));
            else titleView.setTextColor(defaultTitleColors);
            // Layouts may lack a subtitle or icon view, hence the null checks; an empty subtitle
            // is hidden.
            if (subtitleView != null) {
                subtitleView.setText(item.subtitle);
                subtitleView.setVisibility(TextUtils.isEmpty(item.subtitle) ? View.GONE : View.VISIBLE);
            }
            if (iconView != null) {
                if (item.icon != 0) iconView.setImageResource(item.icon);
                iconView.setVisibility(item.icon != 0 ? View.VISIBLE : View.GONE);
            }
            itemView.setClickable(item.getClickable());
            // The listener runs before tracking; a row that is clickable only by its flag still
            // reports its tap.
            itemView.setOnClickListener(item.getClickable() ? v -> {
                if (item.onClickListener != null) item.onClickListener.onClick(v);
                item.track();
            } : null);
            // Returning true consumes the long press, so no click follows it; without copyable the
            // listener is cleared.
            itemView.setOnLongClickListener(item.copyable ? v -> {
                ClipboardUtils.INSTANCE.copyToClipboard(v.getContext(), String.valueOf(item.text));
                ToastUtils.show(R.string.qr_reader_text_copied_success);
                return true;
            } : null);
        }
    }
}
