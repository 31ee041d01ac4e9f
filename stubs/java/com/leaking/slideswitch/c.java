// Stand-in for SlideSwitch's slide listener (Leaking SlideSwitch, not served; obfuscated `c`):
// a() when the switch is turned on by the user, b() when turned off.
package com.leaking.slideswitch;

public interface c {

    void a();

    void b();
}
