// Stand-in for the Firestore SDK's entry class; no member of it is called.
package com.google.firebase.firestore;

public class FirebaseFirestore {
}
