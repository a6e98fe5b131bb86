/*
 * Gets an OnNow result from a Dar built with a partner id, prints its title, and exits with status
 * 1.
 */
package dar.fm;

public class TestMain {
	public static void main(String[] args) throws Exception {

		OnNow onnow = new Dar("YOUR_PARTNER_ID").onNow("ABCDRihanna");
		System.out.println(onnow.title);
		System.exit(1);
	}
}
