package com.vk.stickers.bridge;

import android.app.Activity;
import android.content.Context;

import com.vk.dto.stickers.PurchaseDetails;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** What the stickers module asks of the messenger, where packs sold only in the messenger are bought. */
public interface StickersActionsBridge {
    void openPurchaseDialog(Activity activity, PurchaseDetails details, Function0<Unit> onSuccess);

    void openLink(Context context, String link);

    void reportPromoShown(boolean fromStickerPreview, boolean isTicketed);

    boolean isImPromoEnabled();

    String getMessengerPackageName();
}
