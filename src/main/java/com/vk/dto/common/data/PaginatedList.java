package com.vk.dto.common.data;

import java.util.List;

/** One page of a list: its items and the total count of all pages. */
public interface PaginatedList<T> extends List<T> {
    int getTotal();
}
