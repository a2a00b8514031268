/*
 * Callback contract through which a fragment hands one chosen Dept object to the screen that
 * listens for it.
 */
package com.dordator.android.interfac;

import com.dordator.android.DBmodel.Dept;

/**
 * 联系人部门选择页传值给联系人界面
 */
public interface OnFragmentPassValuesListener {
    void onPassValues(Dept value);
}
