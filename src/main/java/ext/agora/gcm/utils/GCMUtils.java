package ext.agora.gcm.utils;

/**
 * Used just to centralize some operations.
 *
 */
public class GCMUtils {
	public static boolean isNullOrEmpty (String string) {
		// Null is tested first; whitespace-only strings count as non-empty.
		return string == null || string.length() == 0;
	}
}
