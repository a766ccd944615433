package com.lordaza.cardsanddocs.listener;

/**
 * Reports a tap on a list row by its adapter position.
 */
public interface ViewHolderClickListener {
    void onClick(int position);
}
