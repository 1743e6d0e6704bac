package licensing;

/**
 * Stand-in for the store's licence server, which can't be reached here. It always refuses: no
 * expansion file list is ever handed out.
 */
public class LicenseServer {
	/**
	 * @return the URLs of the expansion files this app may download, or null when refused
	 */
	public static String[] checkAccess(String packageName, String publicKey, byte[] salt) {
		return null;
	}
}
