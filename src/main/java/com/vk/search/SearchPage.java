/*
 * Contract for a search page that accepts a query and can reload itself.
 */
package com.vk.search;

public interface SearchPage {
    void refresh();

    void setQuery(String query);
}
