/*
 * Stores one message draft per dialog in the "drafts" preferences file. Text, attachments, a reply
 * message and its profiles each sit under a key ending in the current dialogId. saveDraft encodes
 * each part to a string, and loadDraft decodes the parts and then deletes them, so a stored draft
 * is returned once. updateDialogId changes the keys that all later calls use.
 */
package com.dalsaza.lite.fragments.messages.chat.vc

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.vk.core.extensions.SerializerExt
import com.vk.core.serialize.Serializer
import com.vk.dto.common.Attachment
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.messages.MsgFromUser
import com.vk.metrics.eventtracking.VkTracker
import com.dalsaza.lite.attachments.AttachmentUtils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream

class ImDraftsHelper(context: Context, private var dialogId: Int) {

	companion object DraftKeys {

		private fun textKey(id: Int) = "text$id"

		private fun attachKey(id: Int) = "attach$id"

		private fun replyMsgKey(id: Int) = "replymsg$id"

		private fun replyMembersKey(id: Int) = "replymsgmembers$id"

		fun clearAll(context: Context) {
			context.getSharedPreferences("drafts", Context.MODE_PRIVATE)
				.edit()
				.clear()
				.apply()
		}
	}

	data class Draft(
		val text: String,
		val attaches: List<Attachment>,
		val replyMsg: MsgFromUser?,
		val replyMsgProfiles: ProfilesSimpleInfo?
	) {

		/**
		 * Reply fields are not checked, so a draft holding only a reply is treated as empty and is
		 * neither saved nor returned.
		 */
		fun isEmpty() = text.isEmpty() && attaches.isEmpty()

	}

	private val drafts: SharedPreferences by lazy {
		context.getSharedPreferences("drafts", Context.MODE_PRIVATE)
	}

	fun updateDialogId(dialogId: Int) {
		this.dialogId = dialogId
	}

	/**
	 * Used by the decoders. On any failure it logs the error, removes the whole stored draft for
	 * this dialog rather than just the broken part, and returns null for that part.
	 */
	private fun <T> runSafely(block: () -> T?): T? {
		return try {
			block()
		} catch (ex: Throwable) {
			VkTracker.logException(RuntimeException("Can't restore msg draft", ex))
			clearDraft()
			return null
		}
	}

	private fun runSavingString(block: () -> String?): String? {
		return try {
			block()
		} catch (ex: Throwable) {
			VkTracker.logException(IllegalStateException("Can't save msg draft", ex))
			clearDraft()
			return null
		}
	}

	// A restored draft is removed from storage right away
	fun loadDraft(): Draft? {
		return try {
			// Missing text becomes an empty string, so a dialog with nothing stored yields an
			// empty Draft, which takeIf turns into null.
			val text = drafts.getString(textKey(dialogId), null).orEmpty()

			val draft = Draft(
				text = text,
				attaches = decodeAttaches(drafts.getString(attachKey(dialogId), null)) ?: emptyList(),
				replyMsg = decodeMsg(drafts.getString(replyMsgKey(dialogId), null)),
				replyMsgProfiles = decodeMembers(drafts.getString(replyMembersKey(dialogId), null))
			)
			// Runs after every successful read, so a second loadDraft with no save in between
			// returns null.
			clearDraft()
			draft.takeIf { !it.isEmpty() }
		} catch (e: Serializer.DeserializationError) {
			null
		}
	}

	fun saveDraft(draft: Draft?): Boolean {
		// An empty draft clears any stored one and returns false. A true result only means the
		// writes were queued with apply, which writes in the background.
		return if (draft == null || draft.isEmpty()) {
			clearDraft()
			false
		} else {
			val textStr = draft.text
			val attachesStr: String? = encodeAttaches(draft.attaches)
			val replyMsgStr: String? = encodeMsg(draft.replyMsg)
			val replyMsgMembersStr: String? = encodeMembers(draft.replyMsgProfiles)
			// Passing null to putString removes that key, so parts missing from this draft don't
			// carry over from an earlier one.
			drafts
				.edit()
				.putString(textKey(dialogId), textStr)
				.putString(attachKey(dialogId), attachesStr)
				.putString(replyMsgKey(dialogId), replyMsgStr)
				.putString(replyMembersKey(dialogId), replyMsgMembersStr)
				.apply()
			true
		}
	}

	private fun clearDraft() {
		drafts.edit()
			.remove(textKey(dialogId))
			.remove(attachKey(dialogId))
			.remove(replyMsgKey(dialogId))
			.remove(replyMembersKey(dialogId))
			.apply()
	}

	private fun encodeMembers(source: ProfilesSimpleInfo?) = runSavingString {
		source?.toSerializedString()
	}

	private fun encodeMsg(source: MsgFromUser?) = runSavingString { source?.let { SerializerExt.serializeToString(it) } }

	private fun encodeAttaches(source: List<Attachment>) = runSavingString {
		// The encoded form is an int count followed by each attachment written by
		// AttachmentUtils.serialize, all as Base64. An empty list stores nothing.
		if (source.isEmpty()) null else {
			val attachesList = source
			ByteArrayOutputStream()
				.use { baos ->
					val dos = DataOutputStream(baos)
					dos.writeInt(attachesList.size)
					attachesList.forEach { AttachmentUtils.serialize(dos, it) }
					encodeBase64(baos.toByteArray())
				}
		}
	}

	private fun decodeAttaches(source: String?) = runSafely {
		if (source == null) null else {
			val stream = decodeBase64(source)
				.let(::ByteArrayInputStream)
				.let(::DataInputStream)
			val result = ArrayList<Attachment>()
			// Reads as many attachments as the leading int says.
			stream
				.use { dis ->
					repeat(dis.readInt()) { result.add(AttachmentUtils.deserialize(dis)) }
				}
			result
		}
	}

	private fun decodeMembers(source: String?) = runSafely {
		if (source == null) null else ProfilesSimpleInfo.Companion.fromSerializedString(source)
	}

	private fun encodeBase64(byteArray: ByteArray): String {
		return Base64.encodeToString(byteArray, Base64.DEFAULT)
	}

	private fun decodeBase64(str: String): ByteArray {
		return Base64.decode(str, Base64.DEFAULT)
	}

	private fun decodeMsg(source: String?) = runSafely {
		if (source == null) null else {
			val buf = Base64.decode(source, Base64.DEFAULT)
			DataInputStream(ByteArrayInputStream(buf))
				.use {
					// Reads one MsgFromUser from the Base64-decoded bytes. A null read fails the
					// !! check, and runSafely then returns null.
					Serializer.Companion.fromInputStream(it)
						.readStreamParcelable<MsgFromUser>(MsgFromUser::class.java.classLoader)!! as MsgFromUser
				}
		}
	}

}
