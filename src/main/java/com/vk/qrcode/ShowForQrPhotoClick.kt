/*
 * Click handler for the photo in the QR result view that runs the given photo click listener and
 * then closes out the QR action.
 */
package com.vk.qrcode

import android.graphics.drawable.Drawable
import android.view.View

internal class ShowForQrPhotoClick(
    private val icon: Drawable?,
    private val photoClickListener: Function0<Unit>?,
    private val parser: QRParser,
    private val photo: String?,
    private val photoResource: Int?,
    private val useBigPhoto: Boolean,
    private val photoIndicator: Drawable?,
    private val title: CharSequence?,
    private val message: CharSequence?,
    private val messageMaxLines: Int,
    private val additionalContent: View?,
    private val positiveButton: Pair<Int, Function0<Unit>?>?,
    private val buttonListener: QRViewUtils.QRButtonListener?,
    private val secondaryPositiveButton: QRViewUtils.QRSecondaryButton?,
    private val negativeButton: Pair<Int, Function0<Unit>?>?,
    private val secondaryNegativeButton: QRViewUtils.QRSecondaryButton?,
    private val onShowListener: Function1<Int, Unit>?,
    private val resetPhotoIndicatorBg: Boolean
) : Function0<Unit> {

    override fun invoke() {
        // With a null listener a click does nothing: onActionDone is not called and no statistic
        // is recorded.
        photoClickListener?.let {
            it.invoke()
            // onActionDone runs after the listener, so the listener acts before the QR flow is
            // finished; the avatar-link statistic follows.
            QRViewUtils.onActionDone(parser)
            QRStatsTracker.trackAction(QRStatsTracker.Action.OPEN_LINK_FROM_AVATAR)
        }
    }
}
