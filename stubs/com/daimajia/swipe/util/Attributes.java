// Stand-in for AndroidSwipeLayout (com.daimajia.swipe, not linkable here): how many rows may be open at once.
package com.daimajia.swipe.util;

public class Attributes {

    public enum Mode {
        Single, Multiple
    }
}
