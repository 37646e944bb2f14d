/*
 * Maps catalog data types to case numbers by ordinal; only the placeholder type gets a nonzero
 * entry, 1, and every other type reads as 0.
 */
package com.vk.profile.catalog;

import com.vk.catalog2.core.api.dto.CatalogDataType;

// Ordinal map for switches over CatalogDataType
public final class CatalogTypeMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[CatalogDataType.values().length];

    static {
        $EnumSwitchMapping$0[CatalogDataType.DATA_TYPE_PLACEHOLDER.ordinal()] = 1;
    }
}
