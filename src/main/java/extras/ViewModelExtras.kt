package extras

interface ViewModelExtras
