package app.menu;

import androidx.appcompat.view.menu.MenuPresenter;

/**
 * Declares no members, so it adds nothing beyond MenuPresenter itself and stays abstract.
 */
public abstract class MenuPresenterImpl implements MenuPresenter {
}
