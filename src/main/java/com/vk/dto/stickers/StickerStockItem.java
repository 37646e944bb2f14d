package com.vk.dto.stickers;

import com.vk.dto.common.PaymentType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A sticker pack of the store: its stickers, and whether the user has it or may buy it and for what. */
public class StickerStockItem {
    private final JSONObject json;
    private final List<StickerItem> stickers = new ArrayList<>();
    private String referrer;

    public StickerStockItem(JSONObject json) {
        this.json = json;
        JSONArray list = json.optJSONArray("stickers");
        for (int i = 0; list != null && i < list.length(); i++) {
            stickers.add(new StickerItem(list.optJSONObject(i)));
        }
    }

    public int getId() {
        return json.optInt("id");
    }

    /** The pack's id as the store and the user's packs know it. */
    public int getPackId() {
        return getId();
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getSubtitle() {
        return json.optString("subtitle");
    }

    public String author() {
        return json.optString("author");
    }

    public String description() {
        return json.optString("description");
    }

    /** Where the user came to the pack from, for the store's statistics. */
    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    /** The pack's page in the store, to share. */
    public String getShareUrl() {
        return json.optString("url", null);
    }

    /** False for a pack known from a short answer (a sticker's pack), which lacks its stickers. */
    public boolean isFullyLoaded() {
        return !stickers.isEmpty();
    }

    public boolean isAnimated() {
        for (StickerItem sticker : stickers) {
            if (sticker.animationUrl() != null) return true;
        }
        return false;
    }

    /** The pack's icon at least [size] pixels wide. */
    public String iconForSize(int size) {
        return getImageUrl(size);
    }

    public String backgroundImage() {
        return json.optString("background", null);
    }

    public List<StickerItem> getStickers() {
        return stickers;
    }

    /** The pack's icon: its first sticker's image at least [size] pixels wide. */
    public String getImageUrl(int size) {
        return stickers.isEmpty() ? null : stickers.get(0).getImageUrl(size);
    }

    /** The image of the pack's sticker [stickerId] at [size], or null when the pack has no such sticker. */
    public String getStickerUrl(int stickerId, int size) {
        for (StickerItem sticker : stickers) {
            if (sticker.getId() == stickerId) return sticker.getImageUrl(size);
        }
        return null;
    }

    public boolean isPurchased() {
        return json.optBoolean("purchased");
    }

    /** Bought, and switched on in the user's sticker list. */
    public boolean isAdded() {
        return isPurchased() && isActive();
    }

    public boolean isAvailableForPurchase() {
        return !isPurchased() && isPurchasable();
    }

    /** Sold in the store; other packs come some other way, which their purchase details tell. */
    public boolean isPurchasable() {
        return json.optBoolean("purchasable", true);
    }

    public boolean isActive() {
        return json.optBoolean("active", true);
    }

    /** Sold only in the messenger app. */
    public boolean isVkmeOnly() {
        return json.optBoolean("vkme_only");
    }

    public PurchaseDetails getPurchaseDetails() {
        JSONObject details = json.optJSONObject("purchase_details");
        return details == null ? null : new PurchaseDetails(details);
    }

    /** False for a pack the store does not offer where the user is. */
    public boolean isAvailable() {
        return json.optBoolean("available", true);
    }

    public boolean isDisabled() {
        return json.optBoolean("disabled");
    }

    public boolean isFree() {
        return json.optBoolean("free");
    }

    public PaymentType getPaymentType() {
        return PaymentType.Companion.parse(json.optString("payment_type", null));
    }

    public int getPrice() {
        return json.optInt("price");
    }

    public String getPriceText() {
        return json.optString("price_str");
    }

    public boolean hasNote() {
        return getNote() != null;
    }

    public String getNote() {
        String note = json.optString("note");
        return note.isEmpty() ? null : note;
    }
}
