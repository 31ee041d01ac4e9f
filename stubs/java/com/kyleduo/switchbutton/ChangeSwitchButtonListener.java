// Stand-in for the app's switch-change callback that sat in kyleduo SwitchButton's package but is
// not part of that library (the served switchbutton 2.1.0 has no such type): a(switch, key) after
// the user flipped the SlideSwitch of the setting with that key.
package com.kyleduo.switchbutton;

import com.leaking.slideswitch.SlideSwitch;

public interface ChangeSwitchButtonListener {

    void a(SlideSwitch slideSwitch, String key);
}
