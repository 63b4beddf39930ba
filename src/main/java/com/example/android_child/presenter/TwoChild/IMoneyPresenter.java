/*
 * Contract with one method, showMoney, which takes no arguments and returns nothing.
 */
package com.example.android_child.presenter.TwoChild;

public interface IMoneyPresenter {
    void showMoney();
}
