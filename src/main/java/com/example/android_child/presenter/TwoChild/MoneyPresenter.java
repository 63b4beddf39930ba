/*
 * Empty class with no fields or methods, and it does not implement IMoneyPresenter.
 */
package com.example.android_child.presenter.TwoChild;

public class MoneyPresenter  {
}
