/*
 * Callback run when a tab that is already selected is tapped again.
 */
package com.telvolio.webapp.fragment;

/**
 * tab重新选中
 */
public interface OnTabReselectListener {
    void onTabReselect();
}
