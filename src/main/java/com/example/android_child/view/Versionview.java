/*
 * Single callback delivering a Versionbean; unlike its siblings, it has no FFbean variant.
 */
package com.example.android_child.view;

import com.example.android_child.bean.Versionbean;

public interface Versionview  {
    void loadDataversion(Versionbean versionbean);
}
