package com.vk.qrcode.y.e;

import android.widget.TextView;

import com.dalsaza.lite.R;
import com.vk.core.dialogs.adapter.ViewReferrer;
import com.vk.core.ui.themes.VKThemeHelper;
import com.vk.qrcode.QRTypes;
import com.vk.qrcode.y.HintValueAdapterBinder;

public final class SmsAdapterBinder extends HintValueAdapterBinder<QRTypes.SmsQrAction.SmsField> {

    /**
     * PHONE is the only SMS field type treated as active.
     */
    private final QRTypes.SmsQrAction.FieldType phoneType = QRTypes.SmsQrAction.FieldType.PHONE;


    @Override
    public void bind(ViewReferrer viewReferrer, QRTypes.SmsQrAction.SmsField item, int position) {
        // A reference comparison against PHONE, so every other type takes the disabled, muted
        // branch.
        final boolean supported = item.getType() == phoneType;

        viewReferrer.findView(R.id.qr_field).setEnabled(supported);

        TextView hintView = (TextView) viewReferrer.findView(getTitleId());
        hintView.setText(hintView.getContext().getString(item.getType().getTitleRes()));

        TextView valueView = (TextView) viewReferrer.findView(getValueId());
        // Theme color attributes for supported and unsupported values
        valueView.setTextColor(VKThemeHelper.resolveColor(supported ? R.attr.text_link : R.attr.text_muted));
        valueView.setText(item.getValue());
    }
}
