/*
 * Gson-mapped end-user record with numeric id, identifier, name, email and phone; the shorter
 * constructor delegates to the full one, which normalises some nulls.
 */
package co.lorbemex.android.clean.entity.enduser;

import androidx.annotation.Keep;
import com.google.gson.annotations.SerializedName;


public class EndUser {

    @SerializedName("id")
    public int id;

    @SerializedName("identifier")
    public String identifier;

    @SerializedName("name")
    public String name;

    @SerializedName("email")
    public String email;

    @SerializedName("phone")
    public String phoneNumber;

    @Keep
    public EndUser() {
    }

    /** Create an EndUser instance with an ID of 0. */
    public EndUser(String identifier, String name, String email, String phoneNumber) {
        this(0, identifier, name, email, phoneNumber);
    }

    /**
     * A null identifier or email becomes "", while name and phone are stored as given and may stay
     * null; objects built through the no-argument constructor keep whatever the JSON supplies,
     * nulls included.
     */
    public EndUser(int id, String identifier, String name, String email, String phoneNumber) {
        this.id = id;
        this.identifier = identifier != null ? identifier : "";
        this.name = name;
        this.email = email != null ? email : "";
        this.phoneNumber = phoneNumber;
    }
}
