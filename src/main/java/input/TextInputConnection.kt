package input

typealias TextInputConnection = android.view.inputmethod.InputConnection
