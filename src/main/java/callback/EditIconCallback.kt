package callback

/** Handed to SkyEditText, which does not call it. */
interface EditIconCallback
