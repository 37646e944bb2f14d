/*
 * A predicate that returns true only for address-book fields whose type is NAME.
 */
package com.vk.qrcode

internal class QRViewUtilsForAddressBookFieldNameFilter : (QRTypes.AddressBookQRAction.AddressBookField) -> Boolean {
    override fun invoke(field: QRTypes.AddressBookQRAction.AddressBookField): Boolean {
        return field.type == QRTypes.AddressBookQRAction.FieldType.NAME
    }
}
