package com.vk.mentions

/** The mention picker: the users whose names match the query typed after "@". */
interface MentionSelectInterfaces1 {
    fun show(query: String)

    fun hide()
}
