package app.navigation

import app.friends.ErrorInfo

/** Builds the dialog that shows an error to the user. */
object ErrorDialogFactory {
    fun newInstance(info: ErrorInfo): BaseDialogFragment =
        MessageDialogFragment.newInstance("error_${info.key}_heading", "error_${info.key}", "btn_ok", null)
}
