/*
 * Stand-in for com.yarolegovich:sliding-root-nav, which no registry serves: what inject() hands
 * back. The app calls nothing on it.
 */
package com.yarolegovich.slidingrootnav;

public interface SlidingRootNav {
}
