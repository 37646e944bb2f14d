package com.vk.dto.common.data;

import java.util.ArrayList;

/** One page of a list that the API gives: its items and the total count on the server. */
public class VKList<T> extends ArrayList<T> implements PaginatedList<T> {
    private int total;

    @Override
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
