// Stand-in for SwipableLayout's swipe listener (serhatsurguvec SwipableLayout, not served;
// obfuscated `b_2`): a(isLeft) after the user swiped the layout, isLeft when towards the left.
package com.serhatsurguvec.swipablelayout;

public interface b_2 {

    void a(boolean isLeft);
}
