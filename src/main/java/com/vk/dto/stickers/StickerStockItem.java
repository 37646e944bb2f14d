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
        return json.optString("author");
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
        return isPurchased() && json.optBoolean("active", true);
    }

    public boolean isAvailableForPurchase() {
        return !isPurchased() && json.optBoolean("purchasable", true);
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
