package com.jalvolio.cwf.enums

/** What a checkout sheet buys: one wash package or a plan. */
enum class WashCheckOutType {
    SINGLE_WASH_CHECKOUT,
    SUBSCRIPTION_CHECKOUT
}
