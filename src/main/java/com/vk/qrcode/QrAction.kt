package com.vk.qrcode

import com.google.zxing.client.result.ParsedResult
import com.vk.common.links.OpenCallback
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features
import io.reactivex.Observable

/**
 * Default
 */
abstract class QrAction(protected val result: ParsedResult) {

    /**
     * Тип QR-кода
     */
    abstract val type: QRTypes.Type

    /**
     * Сабтип QR-кода
     */
    open val subType: QRTypes.SubType
        get() = QRTypes.SubType.NONE

    /**
     * Текст для отображения
     */
    open val displayText: String get() = result.toString()

    /**
     * Дополнительный текст для отображения
     */
    open val subtitle: String get() = ""

    /**
     * Коллбек, который вызовется при осуществлении перехода по ссылке
     */
    protected open val openCallback: OpenCallback? get() = null

    /**
     * Set only while the feature toggle is enabled; otherwise null.
     */
    protected val internalAppVersion: String?
        get() {
            val tray = FeatureManager.isEnabled(Features.Type.FEATURE_VKUI_INTERNAL_TO_MINI_APPS)
            return if (tray) "5.119" else null
        }

    /**
     * Does nothing by default; subclasses that support favourites override it.
     */
    open fun <T> addToFave(item: T? = null, tag: Any? = null, extra: Any? = null) {}

    /**
     * Выполняет действие QR-кода или возвращает доп информацию по нему
     */
    abstract fun <T> load(): Observable<T?>?

    /**
     * Проверяет, валиден ли QR-код
     */
    abstract val isValid: Boolean
}
