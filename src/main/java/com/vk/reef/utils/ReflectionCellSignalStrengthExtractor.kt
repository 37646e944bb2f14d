/*
 * Offers two entry points: extract for a cell's CellSignalStrength reads private fields, and
 * extract for SignalStrength calls public getters by name. Both go through read, which yields an
 * Int or null and logs reflective failures. A missing member therefore nulls only its own value,
 * and the other values are still read.
 */
package com.vk.reef.utils

import android.os.Build
import android.telephony.CellInfo
import android.telephony.CellSignalStrength
import android.telephony.CellSignalStrengthGsm
import android.telephony.CellSignalStrengthLte
import android.telephony.CellSignalStrengthWcdma
import android.telephony.SignalStrength
import com.vk.reef.dto.network.g.ReefGsmSignalStrengthInfo
import com.vk.reef.dto.network.g.ReefReflectionSignalStrengthInfo

/**
 * Reads the signal values that Android keeps in hidden fields and methods of its signal objects, by
 * reflection; a value the device does not know (or hides) stays null.
 */
internal class ReflectionCellSignalStrengthExtractor(private val settings: ReefApplicationSettings, private val logger: ReefLogger) {

    fun extract(strength: CellSignalStrength): ReefReflectionSignalStrengthInfo? {
        // The received signal strength field was renamed in Android 10.
        val rss = if (settings.sdkVersion() >= Build.VERSION_CODES.Q) "mRssi" else "mSignalStrength"
        // The factory chosen by type decides the values kept: GSM gets strength, bit error rate
        // and timing advance, WCDMA gets strength, bit error rate, RSCP and Ec/No, and LTE gets
        // six. Other types return null.
        return when (strength) {
            is CellSignalStrengthGsm -> ReefReflectionSignalStrengthInfo.createRssBerTimingAdvance(
                strength.field(rss), strength.field("mBitErrorRate"), strength.field("mTimingAdvance"))
            is CellSignalStrengthWcdma -> ReefReflectionSignalStrengthInfo.createRssBerRscpEcno(
                strength.field(rss), strength.field("mBitErrorRate"), strength.field("mRscp"), strength.field("mEcNo"))
            is CellSignalStrengthLte -> ReefReflectionSignalStrengthInfo.createFirstSix(strength.field(rss), strength.field("mRsrp"),
                strength.field("mRsrq"), strength.field("mRssnr"), strength.field("mCqi"), strength.field("mTimingAdvance"))
            else -> null
        }
    }

    /**
     * Each getter is looked up by name on the runtime class, so a getter absent on the device
     * gives null for that value only.
     */
    fun extract(signalStrength: SignalStrength) = ReefGsmSignalStrengthInfo(
        signalStrength.method("getGsmSignalStrength"),
        signalStrength.method("getGsmBitErrorRate"),
        signalStrength.method("getLteSignalStrength"),
        signalStrength.method("getLteRsrp"),
        signalStrength.method("getLteRsrq"),
        signalStrength.method("getLteRssnr"),
        signalStrength.method("getLteCqi")
    )

    /**
     * getDeclaredField only sees fields declared on the object's own runtime class, not inherited
     * ones; setting it accessible lets private fields be read.
     */
    private fun Any.field(name: String) = read(name) { javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this) }

    /**
     * getMethod finds public methods only, including inherited ones.
     */
    private fun Any.method(name: String) = read(name) { javaClass.getMethod(name).invoke(this) }

    /**
     * Non-Int results and CellInfo.UNAVAILABLE both become null, so callers never see the
     * sentinel.
     */
    private fun read(name: String, reader: () -> Any?): Int? = try {
        (reader() as? Int)?.takeIf { it != CellInfo.UNAVAILABLE }
    } catch (e: ReflectiveOperationException) {
        // Only reflective failures are caught here, such as NoSuchFieldException or
        // NoSuchMethodException, and they are logged with the member's name.
        logger.logThrowable("Can't read $name", e)
        null
    }
}
