/* Backend stand-in: one area of the app's server API (see Backend). */
package backend;

public interface Api {

	/** Answers the request and returns true, or returns false for a path it doesn't know (404). */
	boolean handle(Exchange ex) throws Exception;
}
