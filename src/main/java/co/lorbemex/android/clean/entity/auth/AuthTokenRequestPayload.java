/*
 * Gson-mapped request body with phone, identifier, name and email keys; the no-argument
 * constructor serves reflective creation, while the three-argument constructor leaves the phone
 * field null.
 */
package co.lorbemex.android.clean.entity.auth;

import androidx.annotation.Keep;
import com.google.gson.annotations.SerializedName;


public class AuthTokenRequestPayload {
    @SerializedName("phone")
    public String phoneNumber;

    @SerializedName("identifier")
    public String identifier;

    @SerializedName("name")
    public String name;

    @SerializedName("email")
    public String email;

    @Keep
    public AuthTokenRequestPayload() {

    }

    public AuthTokenRequestPayload(String identifier, String name, String email) {
        this.identifier = identifier;
        this.name = name;
        this.email = email;
    }
}
