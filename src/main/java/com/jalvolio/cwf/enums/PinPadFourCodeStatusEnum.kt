package com.jalvolio.cwf.enums

/** Result of a pin pad four (attendant) scan handed to the confirm screen. */
enum class PinPadFourCodeStatusEnum {
    CODE_VERIFIED
}
