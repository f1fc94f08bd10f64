package editmenu

/** The menu SkyEditLayout.setMenu takes; the edit bar reads nothing from it. */
interface Menu
