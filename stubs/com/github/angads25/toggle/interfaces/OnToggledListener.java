/*
 * Stand-in for the toggle library's listener interface, which no package registry serves.
 * Written from its callers in this project (SettingActivity).
 */
package com.github.angads25.toggle.interfaces;

import com.github.angads25.toggle.LabeledSwitch;

public interface OnToggledListener {
    void onSwitched(LabeledSwitch labeledSwitch, boolean isOn);
}
