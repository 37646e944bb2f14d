/*
 * Holds the VK Pay widget's state, currency and balance; unlike the other widgets, its type is
 * passed in by the caller, and its title and track code are empty strings.
 */
package com.vk.dto.menu.widgets;

/** The VK Pay widget: the user's balance in kopecks (null while unknown), unless its state hides it. */
public final class SuperAppWidgetVkPay extends SuperAppWidget {
    private final int uid;
    private final String state;
    private final String currency;
    /**
     * balance is the only mutable field: updateBalance replaces it, which also turns a null,
     * unknown balance into a known one.
     */
    private Long balance;

    public SuperAppWidgetVkPay(int uid, String type, String state, String currency, Long balance) {
        super(type, "", "", null);
        this.uid = uid;
        this.state = state;
        this.currency = currency;
        this.balance = balance;
    }

    public int getUid() {
        return uid;
    }

    public String getState() {
        return state;
    }

    public String getCurrency() {
        return currency;
    }

    public Long getBalance() {
        return balance;
    }

    public boolean isBalanceHidden() {
        return "hidden".equals(state);
    }

    public void updateBalance(long balance) {
        this.balance = balance;
    }
}
