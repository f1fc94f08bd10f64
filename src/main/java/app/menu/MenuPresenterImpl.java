package app.menu;

import androidx.appcompat.view.menu.j_2;

/**
 * Declares no members, so it adds nothing beyond j_2 itself.
 */
public final class MenuPresenterImpl implements j_2 {
}
