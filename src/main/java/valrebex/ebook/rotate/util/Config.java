/*
 * Declares a single compile-time constant, DEBUG, set to true.
 */
package valrebex.ebook.rotate.util;

public interface Config {
	public final boolean DEBUG = true;

}
