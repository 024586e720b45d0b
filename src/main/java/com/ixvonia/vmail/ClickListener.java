/*
 * Row click callback carrying an item position and a secondary sub-position.
 */
package com.ixvonia.vmail;

public interface ClickListener {
    void onClick(int position, int subPosition);
}
