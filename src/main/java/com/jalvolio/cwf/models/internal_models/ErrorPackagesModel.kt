package com.jalvolio.cwf.models.internal_models

/** A list item that shows an error text instead of a plan. */
class ErrorPackagesModel {
    var errorMessage: String = ""
}
