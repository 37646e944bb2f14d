/*
 * Holds one palette color and whether it is selected, with value equality over both fields; the
 * question presenter reads only the color when an item is clicked.
 */
package com.vk.stories.clickable.dialogs.question;

public final class StoryCreateQuestionColorsAdapter {

    private final int color;

    /**
     * Mutable yet part of equals and hashCode, so changing it on an instance already stored in a
     * hash set or used as a map key breaks its lookup.
     */
    private boolean selected;

    public StoryCreateQuestionColorsAdapter(int color, boolean selected) {
        this.color = color;
        this.selected = selected;
    }

    public final int color() {
        return this.color;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof StoryCreateQuestionColorsAdapter) {
                StoryCreateQuestionColorsAdapter adapter = (StoryCreateQuestionColorsAdapter)other;
                if (this.color == adapter.color && this.selected == adapter.selected) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        // Example: color 5 selected gives 5 * 31 + 1 = 156, and unselected gives 155; for large
        // ARGB values the int multiply simply wraps.
        int result = this.color;
        boolean selected = this.selected;
        boolean hashFlag;
        if (selected) {
            hashFlag = true;
        } else {
            hashFlag = selected;
        }

        result = result * 31 + (hashFlag ? 1 : 0);
        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("StoryCreateQuestionColor(");
        builder.append("color=").append(this.color);
        builder.append(", isSelected=").append(this.selected);
        builder.append(")");
        return builder.toString();
    }
}
