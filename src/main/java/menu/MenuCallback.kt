package menu

interface MenuCallback {
    fun onMenuClosed(menu: MenuModel, flag: Boolean)

    fun onSubMenuOpened(menu: MenuModel): Boolean
}
