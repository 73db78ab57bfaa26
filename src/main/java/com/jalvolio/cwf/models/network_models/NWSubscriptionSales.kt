/*
 * Gson turns a subscription sale's JSON into this immutable model, binding each property to the
 * key in its SerializedName and building nested objects such as loyalty, taxes and refunds from
 * their own models.
 */
package com.jalvolio.cwf.models.network_models

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin adds a no-argument constructor; a key missing from
 * the JSON then keeps its default, which is null for every field except overrideGrandfathering,
 * which is false.
 */
data class NWSubscriptionSales(

        @SerializedName("priceWithTaxes")
        val priceWithTaxes: Double? = null,

        @SerializedName("price")
        val price: Double? = null,

        @SerializedName("loyalty")
        val loyalty: NWLoyalty? = null,

        @SerializedName("branding")
        val branding: NWBranding? = null,

        @SerializedName("name")
        val name: String? = null,

        @SerializedName("productData")
        val productData: NWDirectSaleData? = null,

        @SerializedName("taxes")
        val taxes : NWTaxes? = null,

        @SerializedName("sharing")
        val sharing: NWSharing? = null,

        @SerializedName("taxArray")
        val taxArray: List<NWTax>? = null,

        @SerializedName("refunds")
        val refunds: NWRefunds? = null,

        @SerializedName("frequency")
        val frequency: NWFrequency? = null,

        @SerializedName("geolocation")
        val geolocation: NWGeolocation? = null,

        @SerializedName("appLimitDisplay")
        val appLimitDisplay: String? = null,

        @SerializedName("overrideGrandfathering")
        val overrideGrandfathering: Boolean = false
)
