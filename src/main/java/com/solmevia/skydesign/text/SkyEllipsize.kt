package com.solmevia.skydesign.text

/** Where a long text is cut; the ordinals are the ellipsize codes of the XML. */
enum class SkyEllipsize { NONE, START, MIDDLE, END, MARQUEE }
