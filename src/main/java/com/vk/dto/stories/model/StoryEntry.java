package com.vk.dto.stories.model;

import androidx.annotation.NonNull;

import com.vk.core.serialize.Serializer;

/** A story: its id and owner. */
public class StoryEntry extends Serializer.StreamParcelableAdapter {
    public static final Serializer.Creator<StoryEntry> CREATOR = new Serializer.Creator<StoryEntry>() {
        @Override
        public StoryEntry createFromSerializer(@NonNull Serializer s) {
            StoryEntry entry = new StoryEntry();
            entry.id = s.readInt();
            entry.ownerId = s.readInt();
            return entry;
        }

        @Override
        public StoryEntry[] newArray(int size) {
            return new StoryEntry[size];
        }
    };

    public int id;
    public int ownerId;

    @Override
    public void serializeTo(@NonNull Serializer s) {
        s.writeInt(id);
        s.writeInt(ownerId);
    }
}
