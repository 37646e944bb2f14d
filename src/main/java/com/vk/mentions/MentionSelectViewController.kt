package com.vk.mentions

/** The mention picker: the users and communities whose names match the query typed after "@". */
interface MentionSelectViewController {
    fun updateQuery(query: String)

    fun hide()
}
