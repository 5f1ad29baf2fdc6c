// Stand-in for ML Kit's TranslatorOptions. The on-device translation service is not available
// here; the app only declares a field of this type, so the stand-in is an empty class.
package com.google.mlkit.nl.translate;

public class TranslatorOptions {
}
