package editmenu

/** An item of the edit bar menu; the edit bar reads nothing from it. */
interface MenuItem
