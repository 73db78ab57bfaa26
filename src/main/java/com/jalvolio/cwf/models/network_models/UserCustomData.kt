package com.jalvolio.cwf.models.network_models

/** Reply of customData/getUserData: the names the sign-in service knows for the user. */
class UserCustomData(
    val request: Request? = null,
    val notices: List<String>? = null
) {
    class Request(val authorizer: Authorizer = Authorizer())

    class Authorizer(val user: User = User())

    class User(val givenName: String = "", val familyName: String = "")
}
