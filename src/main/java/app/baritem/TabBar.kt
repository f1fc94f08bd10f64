package app.baritem

/** A tab bar that SlidingTabStrip.setITabBar accepts; it asks nothing of it. */
interface TabBar
