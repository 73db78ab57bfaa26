package com.jalvolio.cwf.models.internal_models

import java.io.Serializable

/**
 * Data for the thank-you screen's points animation: the package's points, whether they were
 * earned (plusPoints) or spent, the balance, the package name and the points labels.
 */
class SendLoyaltyPointsAnimation : Serializable {
    var minusPoints: Int = 0
    var plusPoints: Boolean = false
    var userPoints: Int = 0
    var washName: String? = null
    var suffix: String = ""
    var prefix: String = ""
}
