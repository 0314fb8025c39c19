package com.calvorio.quizarre;

/**
 * Config for the android application
 */
public interface Config {
    // The JVM system property quizarre.server points the app at another server, such as one on this machine.
    String SERVER_BASE_URL = System.getProperty("quizarre.server", "https://www.trivia-game.example");
    String SERVER_URI_REGISTER_DEVICE = "/_dev/android/register_device.json";

    // Google Cloud Messaging project number
    String GOOGLE_PROJECT_ID = "YOUR_GCM_PROJECT_NUMBER";

    // App identifications
    String IDENTIFICATOR_DEVICE_ID = "device_id";
}
