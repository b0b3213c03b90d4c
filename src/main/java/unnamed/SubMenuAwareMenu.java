/*
 * Menu whose submenus are CustomSubMenu instances, each attached to the item that opens it.
 */
package unnamed;

import android.content.Context;
import android.view.SubMenu;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;

public class SubMenuAwareMenu extends MenuBuilder {

    public SubMenuAwareMenu(Context context) {
        super(context);
    }

    @Override
    public SubMenu addSubMenu(int group, int id, int categoryOrder, final CharSequence title) {
        // addInternal creates and inserts the item. The cast relies on MenuBuilder creating
        // MenuItemImpl items, and setSubMenu links the new submenu to that item.
        MenuItemImpl item = (MenuItemImpl) addInternal(group, id, categoryOrder, title);
        CustomSubMenu submenu = new CustomSubMenu(getContext(), this, item);
        item.setSubMenu(submenu);
        return submenu;
    }
}
