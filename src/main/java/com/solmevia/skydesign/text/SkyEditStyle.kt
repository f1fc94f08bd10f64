package com.solmevia.skydesign.text

/** The look of a SkyEditText; the ordinals are the editStyle codes of the XML. */
enum class SkyEditStyle { COMMON, CARD, CAPSULE }
