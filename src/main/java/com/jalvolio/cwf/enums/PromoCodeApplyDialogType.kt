package com.jalvolio.cwf.enums

/**
 * Mode of PromoCodeApplyDialog: the result of a percent or dollar discount, entering a code,
 * keeping or removing an applied code, and the fixed-term info. PromoCodeApplyDialog handles
 * these five in a when without else, so a new constant needs a branch there.
 */
enum class PromoCodeApplyDialogType {
    PERCENT,
    DOLLAR,
    CODE_INPUT,
    CHANGE_DISCOUNT,
    FIXED_TERM_INFO
}
