package callback

/** The multi-choice callback that SkyDialogRecyclerview.setMultiChoiceCallback takes and never keeps. */
interface MultiChoiceCallback
