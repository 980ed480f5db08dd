// Stand-in for the crypto library's key templates: names the prefs file the EncryptedSharedPreferences stand-in uses.
package crypto;

public final class KeyTemplates {
    public static final String TEMPLATE_NAME = "mood_secure_prefs";

    /**
     * Returns the name itself; the library's get returns a key template object and rejects unknown
     * names.
     */
    public static String get(String name) {
        return name;
    }
}
