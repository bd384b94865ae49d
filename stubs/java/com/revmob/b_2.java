// Stand-in for the RevMob ad listener, with the callbacks RevMobIntersitial overrides.
package com.revmob;

public interface b_2 {
    /** The ad could not be loaded; the message says why. */
    void a(String message);

    /** The ad was received. */
    void a();

    /** The ad was displayed. */
    void b();

    /** The ad was dismissed. */
    void c();

    /** The ad was clicked. */
    void d();
}
