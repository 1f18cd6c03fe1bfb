package models

import androidx.lifecycle.Q_2

class DefaultViewModel : Q_2()
