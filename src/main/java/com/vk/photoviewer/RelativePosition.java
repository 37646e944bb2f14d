/*
 * Holds an immutable pair of float coordinates with value equality, so two instances with the same
 * x and y compare equal and hash alike.
 */
package com.vk.photoviewer;

/**
 * Immutable x/y position pair.
 */
public final class RelativePosition {
    private final float x;
    private final float y;

    public RelativePosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final float getX() {
        return x;
    }

    public final float getY() {
        return y;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof RelativePosition) {
                RelativePosition other = (RelativePosition) o;
                // Float.compare treats NaN as equal to NaN and tells 0.0f from -0.0f, matching how
                // floatToIntBits behaves in hashCode.
                if (Float.compare(x, other.x) == 0 && Float.compare(y, other.y) == 0) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Mixes the bit patterns of x and y, so positions equal under Float.compare always get the
        // same hash.
        return Float.floatToIntBits(x) * 31 + Float.floatToIntBits(y);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("RelativePosition(x=");
        builder.append(x);
        builder.append(", y=");
        builder.append(y);
        builder.append(")");
        return builder.toString();
    }
}
