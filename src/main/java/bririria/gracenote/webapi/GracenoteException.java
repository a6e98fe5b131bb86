/*
 * Checked exception that stores its message in its own field and returns it from getMessage,
 * overriding Throwable's.
 */
package bririria.gracenote.webapi;

public class GracenoteException extends Exception {

	private static final long serialVersionUID = 3279913248865272991L;

	private String _message = "";
	
	public GracenoteException(String message) {
		_message = message;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Throwable#getMessage()
	 */
	@Override
	public String getMessage() {
		return _message;
	}
	
}
