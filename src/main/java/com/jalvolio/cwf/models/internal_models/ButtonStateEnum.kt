package com.jalvolio.cwf.models.internal_models

/**
 * Visual state of a MainButton: STATE_BUTTON is the normal clickable button, STATE_PROGRESS shows
 * a spinner while its task runs, STATE_FINISH ends the progress once the task has succeeded.
 */
enum class ButtonStateEnum {
    STATE_PROGRESS,
    STATE_FINISH,
    STATE_BUTTON
}
