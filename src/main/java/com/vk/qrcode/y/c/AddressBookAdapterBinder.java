/*
 * Binds one address-book QR field into a row that has a hint view and a value view. The hint shows
 * the title string of the field's type, and the value view shows the field's text. Phone, email
 * and site fields count as supported: their qr_field view is enabled and the value takes the link
 * color. Any other field type gets a disabled qr_field view and the muted color.
 */
package com.vk.qrcode.y.c;

import android.widget.TextView;

import com.dalsaza.lite.R;
import com.vk.core.dialogs.adapter.ViewReferrer;
import com.vk.core.ui.themes.VKThemeHelper;
import com.vk.qrcode.QRTypes;
import com.vk.qrcode.y.HintValueAdapterBinder;

import kotlin.collections.ArraysKt;

public final class AddressBookAdapterBinder extends HintValueAdapterBinder<QRTypes.AddressBookQRAction.AddressBookField> {

    private final QRTypes.AddressBookQRAction.FieldType[] supportedFieldTypes = new QRTypes.AddressBookQRAction.FieldType[]{
            QRTypes.AddressBookQRAction.FieldType.PHONE, QRTypes.AddressBookQRAction.FieldType.EMAIL, QRTypes.AddressBookQRAction.FieldType.SITE
    };

    @Override
    public void bind(ViewReferrer viewReferrer, QRTypes.AddressBookQRAction.AddressBookField item, int position) {
        // The item's type is looked up in supportedFieldTypes, so adding a type to that array is
        // enough to make its rows active and link-colored.
        final boolean supported = ArraysKt.contains(supportedFieldTypes, item.getType());

        // Enabled state goes on the qr_field view found in the row, not on the hint or value text
        // views.
        viewReferrer.findView(R.id.qr_field).setEnabled(supported);

        TextView hintView = (TextView) viewReferrer.findView(getTitleId());
        // The hint text comes from the type's string resource, so every field of the same type
        // gets the same label.
        hintView.setText(hintView.getContext().getString(item.getType().getTitleRes()));
        TextView valueView = (TextView) viewReferrer.findView(getValueId());
        // Theme color attributes for supported and unsupported values
        valueView.setTextColor(VKThemeHelper.resolveColor(supported ? R.attr.text_link : R.attr.text_muted));
        valueView.setText(item.getValue());
    }
}
