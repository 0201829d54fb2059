// Stand-in for Firebase Authentication's Kotlin entry point (see FirebaseAuth.java): Firebase.auth
// is the default app's FirebaseAuth.
package com.google.firebase.auth

import com.google.firebase.Firebase

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance()
