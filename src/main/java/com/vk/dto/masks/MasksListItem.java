package com.vk.dto.masks;

/** A mask of the masks' strip, with the section it is in. */
public class MasksListItem {
    private final Mask mask;
    private final MaskSection section;

    public MasksListItem(Mask mask, MaskSection section) {
        this.mask = mask;
        this.section = section;
    }

    public Mask getMask() {
        return mask;
    }

    public MaskSection getSection() {
        return section;
    }
}
