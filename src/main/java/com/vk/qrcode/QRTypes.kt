/*
 * Defines the scanned-code types and subtypes, plus three actions for contact cards, e-mails and
 * SMS. Each action casts its zxing ParsedResult to the matching class and turns it into a list of
 * titled fields for the sheet's list. It also builds a payload that the send or save step reads.
 * None of the three loads anything: load returns null, so the sheet is shown at once. Each action
 * is valid when it holds what its main button needs.
 */
package com.vk.qrcode

import android.content.Intent
import android.provider.ContactsContract
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.dalsaza.lite.R
import com.google.zxing.client.result.AddressBookParsedResult
import com.google.zxing.client.result.EmailAddressParsedResult
import com.google.zxing.client.result.ParsedResult
import com.google.zxing.client.result.SMSParsedResult
import io.reactivex.Observable

/** What a scanned code holds, and the codes whose fields the sheet lists: contact cards, e-mails and SMS. */
object QRTypes {
    enum class Type { TEXT, LINK, WIFI, EVENT, GEO, TEL, SMS, EMAIL, ADDRESS_BOOK, BRAND, CHECK_BACK }

    /** What a link leads to. */
    enum class SubType { NONE, LINK_USER, LINK_GROUP, LINK_VK_EVENT, LINK_VK_APP, LINK_POST, LINK_ARTICLE, LINK_MONEY_TRANSFER, LINK_VK_PAY }

    /**
     * Built only for a code that zxing parsed as a contact card. The cast below throws for any
     * other result.
     */
    class AddressBookQRAction(result: ParsedResult) : QrAction(result) {
        enum class FieldType(@StringRes val titleRes: Int) {
            NAME(R.string.qr_field_name), PHONE(R.string.qr_field_phone), EMAIL(R.string.qr_field_email),
            ADRESS(R.string.qr_field_address), SITE(R.string.qr_field_site), ORGANIZATION(R.string.qr_field_organization)
        }

        /**
         * One row of the sheet's list: a field type, whose title resource labels the row, and one
         * value.
         */
        class AddressBookField(val type: FieldType, val value: String)

        class VcPayload(val fields: List<AddressBookField>) {
            /** Fills a new contact's name, first phone, e-mail and address, the extras that the contacts app reads. */
            fun fillIntent(intent: Intent) {
                // The value of the first field of that type, or null when the card has none. SITE
                // fields are listed on the sheet but are not put into the intent.
                fun first(type: FieldType) = fields.firstOrNull { it.type == type }?.value
                intent.putExtra(ContactsContract.Intents.Insert.NAME, first(FieldType.NAME))
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, first(FieldType.PHONE))
                intent.putExtra(ContactsContract.Intents.Insert.EMAIL, first(FieldType.EMAIL))
                intent.putExtra(ContactsContract.Intents.Insert.POSTAL, first(FieldType.ADRESS))
                intent.putExtra(ContactsContract.Intents.Insert.COMPANY, first(FieldType.ORGANIZATION))
            }
        }

        /**
         * Fields are ordered names, organization, phones, e-mails, addresses, then sites, and
         * blank values are dropped. For example, names ["Ann"], org null and phones ["", "123"]
         * give two fields: NAME "Ann" and PHONE "123".
         */
        val payload: VcPayload = (result as AddressBookParsedResult).let { card ->
            fun fields(type: FieldType, values: Array<String>?) = values.orEmpty().filter { it.isNotBlank() }.map { AddressBookField(type, it) }
            VcPayload(fields(FieldType.NAME, card.names) + fields(FieldType.ORGANIZATION, card.org?.let { arrayOf(it) }) +
                fields(FieldType.PHONE, card.phoneNumbers) + fields(FieldType.EMAIL, card.emails) +
                fields(FieldType.ADRESS, card.addresses) + fields(FieldType.SITE, card.urLs))
        }

        /**
         * There is nothing to fetch: the card's own data fills the sheet.
         */
        override fun <T> load(): Observable<T?>? = null

        override val type get() = Type.ADDRESS_BOOK
        /**
         * A card made only of blank or missing values is invalid, so handle shows no sheet for it.
         */
        override val isValid get() = payload.fields.isNotEmpty()
    }

    class EmailQrAction(result: ParsedResult) : QrAction(result) {
        enum class FieldType(@StringRes val titleRes: Int) { EMAIL(R.string.qr_field_email), SUBJECT(R.string.qr_field_subject), TEXT(R.string.qr_field_text) }

        class EmailField(val type: FieldType, val value: String)

        class EmailPayload(private val address: String?, private val subject: String?, private val body: String?) {
            fun address() = address
            fun subject() = subject
            fun body() = body
        }

        private val email = result as EmailAddressParsedResult

        /**
         * Only the first recipient is used. The subject and the body may each be null.
         */
        fun payload() = EmailPayload(email.tos?.firstOrNull(), email.subject, email.body)

        /**
         * One row for each part that is present, in the order recipient, subject, text. A missing
         * part adds no row.
         */
        val fields = listOfNotNull(
            email.tos?.firstOrNull()?.let { EmailField(FieldType.EMAIL, it) },
            email.subject?.let { EmailField(FieldType.SUBJECT, it) },
            email.body?.let { EmailField(FieldType.TEXT, it) })

        override fun <T> load(): Observable<T?>? = null

        override val type get() = Type.EMAIL
        /**
         * A code without a recipient is invalid, even if it has a subject or body.
         */
        override val isValid get() = !email.tos.isNullOrEmpty()
    }

    class SmsQrAction(result: ParsedResult) : QrAction(result) {
        /** Each field is a row of the sheet's list, its title and value in these views. */
        enum class FieldType(@StringRes val titleRes: Int, @IdRes val titleId: Int = R.id.qr_field_title, @IdRes val valueId: Int = R.id.qr_field_value) {
            /**
             * Both rows use the default title and value view ids.
             */
            PHONE(R.string.qr_field_phone), TEXT(R.string.qr_field_text)
        }

        class SmsField(val type: FieldType, val value: String)

        class SmsPayload(private val phone: String, private val text: String?) {
            fun phone() = phone
            fun text() = text
        }

        private val sms = result as SMSParsedResult

        /**
         * first() throws on an empty list. handle builds the SMS sheet only after isValid has
         * found at least one number.
         */
        fun payload() = SmsPayload(sms.numbers.first(), sms.body)

        /**
         * Every number becomes a PHONE row, and the body, if any, becomes a final TEXT row. For
         * example, two numbers and no body give two PHONE rows.
         */
        val fields = sms.numbers.map { SmsField(FieldType.PHONE, it) } + listOfNotNull(sms.body?.let { SmsField(FieldType.TEXT, it) })

        override fun <T> load(): Observable<T?>? = null

        override val type get() = Type.SMS
        override val isValid get() = sms.numbers.isNotEmpty()
    }
}
