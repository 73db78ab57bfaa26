package com.jalvolio.cwf.util.custom_exceptions

/**
 * The sandbox (locations, products, loyalty) could not be loaded or applied.
 */
class SandboxException(message: String) : RuntimeException(message)
