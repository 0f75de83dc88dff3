/*
 * Holds the media address that a player hands to the engine.
 */
package app.bridge;

/**
 * What a player plays: the address of the media.
 */
public class DataSource {
	public final String url;

	public DataSource(String url) {
		this.url = url;
	}
}
