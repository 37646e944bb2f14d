package com.vk.stories.editor.background

/** What the background editor's tiles, list and buttons ask for. */
interface StoryBackgroundEditorPresenterContract {
    fun selectCategory(category: String)

    /** Shows the background on the story (null: none). */
    fun selectBackground(background: StoryBackground?)

    /** Loads the category's backgrounds into the list again. */
    fun reload()

    /** Leaves with the background the story had. */
    fun cancel()

    /** Leaves with the background shown. */
    fun done()
}
