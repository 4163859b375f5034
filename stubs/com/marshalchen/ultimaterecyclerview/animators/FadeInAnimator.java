package com.marshalchen.ultimaterecyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Stand-in for the fade-in item animator of com.marshalchen.ultimaterecyclerview (its animators
 * package is absent from the served 0.7.0): added items fade in from transparent, removed items
 * fade out, moved and changed items animate as RecyclerView's DefaultItemAnimator does, whose
 * add/remove animations are exactly these alpha fades.
 */
public class FadeInAnimator extends DefaultItemAnimator {
}
