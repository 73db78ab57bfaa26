/*
 * Gson target for a sharing object with no fields.
 */
package com.jalvolio.cwf.models.network_models

open class NWSharing
