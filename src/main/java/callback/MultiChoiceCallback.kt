package callback

/** The multi-choice callback that SkyDialogRecyclerView.setMultiChoiceCallback takes and never keeps. */
interface MultiChoiceCallback
